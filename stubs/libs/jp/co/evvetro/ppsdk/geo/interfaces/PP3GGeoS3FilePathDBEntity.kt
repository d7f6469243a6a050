// Stand-in for the unserved location/geofence SDK core: a row of its S3 file-path table, the fields the S3 file-path DAO fills.
package jp.co.evvetro.ppsdk.geo.interfaces

class PP3GGeoS3FilePathDBEntity {
    var id: Long = 0
    var created: String? = null
    var geoS3FilePath: String? = null
    var lastUpdateTime: String? = null
    var geoMesh: String? = null
    var updateFlag: Boolean = false
}
