/*
 * Turns the banner repository's stream into per-position banner lists for the current store and
 * user. invoke() collects BannerRepository's flow inside its own flow builder. For each response
 * it re-emits the result state paired with a map keyed "top", "bottom" and "minibanner".
 * filterAndSortBannerRecords builds each list by filtering on OS, user type, position, banner type
 * and active period, then sorting by order.
 */
package jp.co.bravazo.android.zutsu.domainlayer

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.model.BannerRecord
import jp.co.bravazo.android.zutsu.datalayer.model.BannerResultState
import jp.co.bravazo.android.zutsu.datalayer.repository.BannerRepository
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.store.isSugotoku
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * Holds no state beyond the injected repository, and each collection of invoke()'s flow calls
 * bannerRepository.invoke() again.
 */
class BannerTopUsecase constructor(
    private val bannerRepository: BannerRepository,
) {

    /**
     * Emits zero or one pair per upstream response. A Success whose record list is null emits
     * nothing, and so does a Success when neither isPlayStore() nor isSugotoku() holds. Error and
     * Maintenance always emit a pair with an empty map.
     */
    suspend operator fun invoke(): Flow<Pair<BannerResultState, Map<String, List<BannerRecord>?>?>> =
        flow {
            // Emitting from onEach and then calling collect() keeps every emit in the flow
            // builder's own coroutine, as the builder requires; moving the collection to another
            // coroutine or dispatcher would break that.
            bannerRepository.invoke()
                .onEach { response ->
                    when (val result = response.first) {
                        is BannerResultState.Success -> {
                            // This inner response shadows the outer Pair and is the non-null
                            // List<BannerRecord>.
                            response.second?.let { response ->
                                if (isPlayStore()) {
                                    // Premium users are matched with user type 1 and other Play
                                    // Store users with 0, compared against each record's
                                    // targetUser.
                                    if (MainApplication.isPremiumUser()) {
                                        val map = mapOf(
                                            "top" to filterAndSortBannerRecords(
                                                response,
                                                1,
                                                "top"
                                            ),
                                            "bottom" to filterAndSortBannerRecords(
                                                response,
                                                1,
                                                "bottom"
                                            ),
                                            "minibanner" to filterAndSortBannerRecords(
                                                response,
                                                1,
                                                "minibanner"
                                            )
                                        )
                                        emit(Pair(result, map))
                                    } else {
                                        val map = mapOf(
                                            "top" to filterAndSortBannerRecords(
                                                response,
                                                0,
                                                "top"
                                            ),
                                            "bottom" to filterAndSortBannerRecords(
                                                response,
                                                0,
                                                "bottom"
                                            ),
                                            "minibanner" to filterAndSortBannerRecords(
                                                response,
                                                0,
                                                "minibanner"
                                            )
                                        )
                                        emit(Pair(result, map))
                                    }
                                } else if (isSugotoku()) {
                                    val map = mapOf(
                                        "top" to filterAndSortBannerRecords(
                                            response,
                                            -4,
                                            "top"
                                        ),
                                        "bottom" to filterAndSortBannerRecords(
                                            response,
                                            -4,
                                            "bottom"
                                        ),
                                        "minibanner" to filterAndSortBannerRecords(
                                            response,
                                            -4,
                                            "minibanner"
                                        )
                                    )
                                    emit(Pair(result, map))
                                }
                            }
                        }
                        is BannerResultState.Error -> {
                            // Error and Maintenance pair the state with an empty, non-null map, so
                            // lookups of any position on it return null.
                            val map =
                                mapOf<String, List<BannerRecord>?>()
                            emit(Pair(result, map))
                        }
                        is BannerResultState.Maintenance -> {
                            val map =
                                mapOf<String, List<BannerRecord>?>()
                            emit(Pair(result, map))
                        }
                    }
                }.collect()
        }


    /**
     * Returns the records for one position and user type, in ascending order. bannerType defaults
     * to "sugotoku", and every caller in this class relies on that default.
     */
    private fun filterAndSortBannerRecords(
        bannerRecords: List<BannerRecord>,
        userType: Int,
        bannerPosition: String,
        bannerType: String = "sugotoku"
    ): List<BannerRecord> {
        // The active window is exclusive at both ends and compared in epoch seconds, with the
        // clock read again for each record. With now at 1000, a banner spanning 900–1100 is kept,
        // but one starting at 1000 is dropped. periodStart.sec and periodEnd.sec must be non-null,
        // since !! throws otherwise.
        return bannerRecords.asSequence()
            .filter { it.targetOs.contains("android") }
            .filter { it.targetUser.contains(userType) }
            .filter { it.position == bannerPosition }
            // User type -4 keeps only banners of the given type; all others exclude it
            .filter {
                // For example, with user type 0 a record whose bannerType is "sugotoku" is
                // dropped, while with -4 only such records remain.
                if (userType == -4) {
                    it.bannerType == bannerType
                } else it.bannerType != bannerType
            }
            .filter { it.periodStart.sec!! < System.currentTimeMillis() / 1000 }
            .filter { it.periodEnd.sec!! > System.currentTimeMillis() / 1000 }
            .sortedBy { it.order }
            .toList()
    }


}
