/*
 * Declares GetOnetimePasswordRepository as a class with no parameters, properties or methods.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

class GetOnetimePasswordRepository {
}
