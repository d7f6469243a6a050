/*
 * Holds a user data source and declares no other members.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetUserDataSource

class GetUserRepository(private val getUserDataSource: GetUserDataSource) {
}
