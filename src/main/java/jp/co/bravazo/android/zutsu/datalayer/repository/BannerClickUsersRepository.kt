/*
 * Holds a BannerClickUsersDataSource, and operate() returns a cold String flow that completes
 * without emitting anything.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.BannerClickUsersDataSource
import kotlinx.coroutines.flow.flow

class BannerClickUsersRepository(
    private val bannerClickUsersDataSource: BannerClickUsersDataSource
) {
    fun operate() = flow<String> {

    }
}
