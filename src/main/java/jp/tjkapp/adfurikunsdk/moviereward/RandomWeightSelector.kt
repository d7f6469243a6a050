/*
 * Draws entries at random in proportion to their weights, without putting drawn entries back.
 * sortedList drains all entries into draw order.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import java.util.Random

class RandomWeightSelector() {
    private var totalWeight: Int = 0
    private val random = Random()
    private val entities: ArrayList<Entity> = ArrayList()

    data class Entity(
        var key: String = "",
        var weight: Int = 0,
        var userdata: Any?
    )

    fun getEntityCount(): Int {
        return entities.size
    }

    fun add(key: String, weight: Int, userdata: Any?) {
        entities.add(Entity(key, weight, userdata))
        totalWeight += weight
    }

    fun sortedList(): ArrayList<Entity>? {
        if (entities.size > 0) {
            val sortedEntities = ArrayList<Entity>()
            while (entities.size > 0) {
                nextEntity()?.let { entity ->
                    sortedEntities.add(entity)
                }
            }
            entities.clear()
            return sortedEntities
        }
        return null
    }

    fun nextEntity(): Entity? {
        // rand runs from 1 to totalWeight, and each entry owns the range (boundary,
        // boundary+weight]. Weights 2 and 3 give 1–2 to the first and 3–5 to the second.
        // totalWeight must be positive or nextInt throws.
        val rand: Int = random.nextInt(totalWeight) + 1

        var boundary = 0
        for (entity in entities) {
            if (rand > boundary && rand <= boundary + entity.weight) {
                totalWeight -= entity.weight
                entities.remove(entity)
                return entity
            }
            boundary += entity.weight
        }
        return null
    }
}
