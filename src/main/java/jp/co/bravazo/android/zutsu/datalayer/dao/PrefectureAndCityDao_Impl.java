/*
 * Stores and reads prefecture and city rows through Room, with insert-or-update writes and
 * Flow-based reads. The constructor pairs an insertion adapter and an update adapter for each
 * entity into an upsert adapter, and the two upsert methods run these inside a transaction. Each
 * read method binds its arguments into a pooled RoomSQLiteQuery and hands a Callable to
 * CoroutinesRoom.createFlow, which runs it again whenever one of the listed tables changes. The
 * two PrefectureAndCity reads first collect prefecture ids into a LongSparseArray. The private
 * relationship method then fills each id's city list with a batched IN query, and each prefecture
 * is paired with its list. The only shared state is the database and the two upsert adapters, all
 * fixed at construction.
 */
package jp.co.bravazo.android.zutsu.datalayer.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.bravazo.android.zutsu.datalayer.model.room.City;
import jp.co.bravazo.android.zutsu.datalayer.model.room.Prefecture;
import jp.co.bravazo.android.zutsu.datalayer.model.room.PrefectureAndCity;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrefectureAndCityDao_Impl implements PrefectureAndCityDao {
    // Every statement, cursor and transaction in this class runs against this database; it is
    // assigned once in the constructor.
    private final RoomDatabase __db;

    // Upserts a Prefecture by trying the insertion adapter first and, on a unique-key conflict,
    // running the update adapter with the same entity.
    private final EntityUpsertionAdapter<Prefecture> __upsertionAdapterOfPrefecture;

    private final EntityUpsertionAdapter<City> __upsertionAdapterOfCity;

    // Builds four anonymous adapters; the insertion and update adapters stay local and survive
    // only inside the two upsert adapters kept in fields.
    public PrefectureAndCityDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        EntityInsertionAdapter<Prefecture> __insertionAdapterOfPrefecture = new EntityInsertionAdapter<Prefecture>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid: a
                // Prefecture with id 0 gets the next key, while one with id 7 is inserted as 7.
                return "INSERT INTO `prefecture` (`id`,`prefecture_name`,`prefecture_code`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Prefecture value) {
                // Parameter positions must follow the column list in createQuery: 1 is id, 2 is
                // prefecture_name, 3 is prefecture_code.
                stmt.bindLong(1, value.getId());
                // Each nullable string is checked first, and a null value goes through bindNull
                // instead of bindString.
                if (value.getPrefectureName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPrefectureName());
                }
                if (value.getPrefectureCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPrefectureCode());
                }
            }
        };
        EntityDeletionOrUpdateAdapter<Prefecture> __updateAdapterOfPrefecture = new EntityDeletionOrUpdateAdapter<Prefecture>(__db) {
            @Override
            public String createQuery() {
                // Rewrites all three columns of the row whose id matches the entity's own id; if
                // no row has that id, nothing changes.
                return "UPDATE `prefecture` SET `id` = ?,`prefecture_name` = ?,`prefecture_code` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Prefecture value) {
                stmt.bindLong(1, value.getId());
                if (value.getPrefectureName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPrefectureName());
                }
                if (value.getPrefectureCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPrefectureCode());
                }
                // Parameter 4 fills the WHERE clause, so the id is bound twice: once as a new
                // value and once as the match key.
                stmt.bindLong(4, value.getId());
            }
        };
        this.__upsertionAdapterOfPrefecture = new EntityUpsertionAdapter<Prefecture>(__insertionAdapterOfPrefecture, __updateAdapterOfPrefecture);
        EntityInsertionAdapter<City> __insertionAdapterOfCity = new EntityInsertionAdapter<City>(__db) {
            @Override
            public String createQuery() {
                // As with prefectures, a c_id of 0 becomes NULL through nullif, so the database
                // picks the key.
                return "INSERT INTO `city` (`c_id`,`code`,`name`,`name_kana`,`is_disabled`,`p_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, City value) {
                stmt.bindLong(1, value.getCId());
                if (value.getCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCode());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getNameKana() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNameKana());
                }
                // The boolean is stored as 1 or 0; the read paths below turn any nonzero value
                // back into true.
                final int _tmp = value.isDisabled() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                // p_id is the prefecture id this city belongs to; the relationship fetch and
                // getCitiesByPrefectureSortedByNameKana both match on it.
                stmt.bindLong(6, value.getPId());
            }
        };
        EntityDeletionOrUpdateAdapter<City> __updateAdapterOfCity = new EntityDeletionOrUpdateAdapter<City>(__db) {
            @Override
            public String createQuery() {
                // Matches on c_id and rewrites every column, including p_id, so an upsert can move
                // a city to another prefecture.
                return "UPDATE `city` SET `c_id` = ?,`code` = ?,`name` = ?,`name_kana` = ?,`is_disabled` = ?,`p_id` = ? WHERE `c_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, City value) {
                stmt.bindLong(1, value.getCId());
                if (value.getCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCode());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getNameKana() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNameKana());
                }
                final int _tmp = value.isDisabled() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                stmt.bindLong(6, value.getPId());
                // Parameter 7 is the WHERE c_id = ? key, taken from the same entity as parameter
                // 1.
                stmt.bindLong(7, value.getCId());
            }
        };
        this.__upsertionAdapterOfCity = new EntityUpsertionAdapter<City>(__insertionAdapterOfCity, __updateAdapterOfCity);
    }

    // The assert rejects a call from inside a suspending transaction. Because endTransaction sits
    // in finally and setTransactionSuccessful runs only after upsert returns, a failing upsert is
    // rolled back.
    @Override
    public void upsertPrefecture(final Prefecture p) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __upsertionAdapterOfPrefecture.upsert(p);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Same transaction pattern as upsertPrefecture, applied to a single City through the city
    // upsert adapter.
    @Override
    public void upsertCity(final City c) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __upsertionAdapterOfCity.upsert(c);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Emits the prefecture with the given id, or null when there is none, and emits again after
    // each change to the prefecture table.
    @Override
    public Flow<Prefecture> select(final int id) {
        final String _sql = "SELECT * FROM prefecture where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // false means the Callable is not wrapped in a transaction; the table array is the set
        // whose invalidation triggers a new query.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"prefecture"}, new Callable<Prefecture>() {
            @Override
            public Prefecture call() throws Exception {
                // The same bound statement is reused on every re-run of the Flow, so it is
                // released only in finalize, never after a single query.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPrefectureName = CursorUtil.getColumnIndexOrThrow(_cursor, "prefecture_name");
                    final int _cursorIndexOfPrefectureCode = CursorUtil.getColumnIndexOrThrow(_cursor, "prefecture_code");
                    final Prefecture _result;
                    // moveToFirst returns false on an empty cursor, which makes the emitted value
                    // null; any rows after the first are ignored.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpPrefectureName;
                        if (_cursor.isNull(_cursorIndexOfPrefectureName)) {
                            _tmpPrefectureName = null;
                        } else {
                            _tmpPrefectureName = _cursor.getString(_cursorIndexOfPrefectureName);
                        }
                        final String _tmpPrefectureCode;
                        if (_cursor.isNull(_cursorIndexOfPrefectureCode)) {
                            _tmpPrefectureCode = null;
                        } else {
                            _tmpPrefectureCode = _cursor.getString(_cursorIndexOfPrefectureCode);
                        }
                        _result = new Prefecture(_tmpId,_tmpPrefectureName,_tmpPrefectureCode);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled statement when this Callable is garbage-collected, which happens
            // after the Flow no longer references it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Runs the same prefecture-by-id query as select, but yields a list of prefecture–cities pairs
    // and also observes the city table, so a city change re-emits.
    @Override
    public Flow<List<PrefectureAndCity>> selectPAndC(final int id) {
        final String _sql = "SELECT * FROM prefecture where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return CoroutinesRoom.createFlow(__db, false, new String[] {"city","prefecture"}, new Callable<List<PrefectureAndCity>>() {
            @Override
            public List<PrefectureAndCity> call() throws Exception {
                // true lets DBUtil hand back a cursor that may be copied, because this cursor is
                // walked twice: once for keys and once for rows.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPrefectureName = CursorUtil.getColumnIndexOrThrow(_cursor, "prefecture_name");
                    final int _cursorIndexOfPrefectureCode = CursorUtil.getColumnIndexOrThrow(_cursor, "prefecture_code");
                    // Maps each prefecture id to a list that the relationship fetch fills with
                    // that prefecture's cities.
                    final androidx.collection.LongSparseArray<ArrayList<City>> _collectionCity = new androidx.collection.LongSparseArray<ArrayList<City>>();
                    // This first pass only gathers keys; a repeated id reuses the list already
                    // stored instead of adding a second one.
                    while (_cursor.moveToNext()) {
                        final long _key = _cursor.getLong(_cursorIndexOfId);
                        ArrayList<City> _tmpCollectionCityItem = _collectionCity.get(_key);
                        if (_tmpCollectionCityItem == null) {
                            _tmpCollectionCityItem = new ArrayList<City>();
                            _collectionCity.put(_key, _tmpCollectionCityItem);
                        }
                    }
                    // Rewinds to before the first row so the second moveToNext loop starts again
                    // at row 0.
                    _cursor.moveToPosition(-1);
                    // Fills the lists in place, so the lists looked up by id in the next loop
                    // already hold their cities.
                    __fetchRelationshipCityAsJpCoBravazoAndroidZutsuDatalayerModelRoomCity(_collectionCity);
                    final List<PrefectureAndCity> _result = new ArrayList<PrefectureAndCity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Prefecture _tmpPrefecture;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpPrefectureName;
                        if (_cursor.isNull(_cursorIndexOfPrefectureName)) {
                            _tmpPrefectureName = null;
                        } else {
                            _tmpPrefectureName = _cursor.getString(_cursorIndexOfPrefectureName);
                        }
                        final String _tmpPrefectureCode;
                        if (_cursor.isNull(_cursorIndexOfPrefectureCode)) {
                            _tmpPrefectureCode = null;
                        } else {
                            _tmpPrefectureCode = _cursor.getString(_cursorIndexOfPrefectureCode);
                        }
                        _tmpPrefecture = new Prefecture(_tmpId,_tmpPrefectureName,_tmpPrefectureCode);
                        // The lookup uses the same id as the first pass; if no list is found, the
                        // empty-list fallback still gives every prefecture a non-null cities list.
                        ArrayList<City> _tmpCitiesCollection = _collectionCity.get(_cursor.getLong(_cursorIndexOfId));
                        if (_tmpCitiesCollection == null) {
                            _tmpCitiesCollection = new ArrayList<City>();
                        }
                        final PrefectureAndCity _item;
                        _item = new PrefectureAndCity(_tmpPrefecture,_tmpCitiesCollection);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Emits the cities whose p_id equals prefectureId, ordered by name_kana; SQLite sorts NULLs
    // first in ascending order, so cities without a kana name come first.
    @Override
    public Flow<List<City>> getCitiesByPrefectureSortedByNameKana(final int prefectureId) {
        final String _sql = "SELECT * FROM city WHERE p_id = ? ORDER BY name_kana ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, prefectureId);
        return CoroutinesRoom.createFlow(__db, false, new String[] {"city"}, new Callable<List<City>>() {
            @Override
            public List<City> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfCId = CursorUtil.getColumnIndexOrThrow(_cursor, "c_id");
                    final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNameKana = CursorUtil.getColumnIndexOrThrow(_cursor, "name_kana");
                    final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_disabled");
                    final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "p_id");
                    // The list is sized from the cursor's row count, which also makes an empty
                    // result an empty list rather than null.
                    final List<City> _result = new ArrayList<City>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final City _item;
                        final int _tmpCId;
                        _tmpCId = _cursor.getInt(_cursorIndexOfCId);
                        final String _tmpCode;
                        if (_cursor.isNull(_cursorIndexOfCode)) {
                            _tmpCode = null;
                        } else {
                            _tmpCode = _cursor.getString(_cursorIndexOfCode);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpNameKana;
                        if (_cursor.isNull(_cursorIndexOfNameKana)) {
                            _tmpNameKana = null;
                        } else {
                            _tmpNameKana = _cursor.getString(_cursorIndexOfNameKana);
                        }
                        final boolean _tmpIsDisabled;
                        final int _tmp;
                        // Any nonzero stored value counts as disabled: 1 or 2 gives true, and 0
                        // gives false.
                        _tmp = _cursor.getInt(_cursorIndexOfIsDisabled);
                        _tmpIsDisabled = _tmp != 0;
                        final int _tmpPId;
                        _tmpPId = _cursor.getInt(_cursorIndexOfPId);
                        _item = new City(_tmpCId,_tmpCode,_tmpName,_tmpNameKana,_tmpIsDisabled,_tmpPId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Emits every prefecture paired with its cities and re-emits when either table changes.
    @Override
    public Flow<List<PrefectureAndCity>> getPrefectureAndCity() {
        final String _sql = "SELECT * FROM prefecture";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // true marks the query as transactional. The Callable opens its own transaction, so the
        // prefecture read and the city fetch run inside one transaction.
        return CoroutinesRoom.createFlow(__db, true, new String[] {"city","prefecture"}, new Callable<List<PrefectureAndCity>>() {
            @Override
            public List<PrefectureAndCity> call() throws Exception {
                // Opened before the cursor so the key pass, the city fetch and the row pass all
                // happen within this transaction.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfPrefectureName = CursorUtil.getColumnIndexOrThrow(_cursor, "prefecture_name");
                        final int _cursorIndexOfPrefectureCode = CursorUtil.getColumnIndexOrThrow(_cursor, "prefecture_code");
                        final androidx.collection.LongSparseArray<ArrayList<City>> _collectionCity = new androidx.collection.LongSparseArray<ArrayList<City>>();
                        while (_cursor.moveToNext()) {
                            final long _key = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<City> _tmpCollectionCityItem = _collectionCity.get(_key);
                            if (_tmpCollectionCityItem == null) {
                                _tmpCollectionCityItem = new ArrayList<City>();
                                _collectionCity.put(_key, _tmpCollectionCityItem);
                            }
                        }
                        // Rewinds the cursor so the second loop can read the same prefecture rows
                        // again after the keys have been used.
                        _cursor.moveToPosition(-1);
                        __fetchRelationshipCityAsJpCoBravazoAndroidZutsuDatalayerModelRoomCity(_collectionCity);
                        final List<PrefectureAndCity> _result = new ArrayList<PrefectureAndCity>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final Prefecture _tmpPrefecture;
                            final int _tmpId;
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                            final String _tmpPrefectureName;
                            if (_cursor.isNull(_cursorIndexOfPrefectureName)) {
                                _tmpPrefectureName = null;
                            } else {
                                _tmpPrefectureName = _cursor.getString(_cursorIndexOfPrefectureName);
                            }
                            final String _tmpPrefectureCode;
                            if (_cursor.isNull(_cursorIndexOfPrefectureCode)) {
                                _tmpPrefectureCode = null;
                            } else {
                                _tmpPrefectureCode = _cursor.getString(_cursorIndexOfPrefectureCode);
                            }
                            _tmpPrefecture = new Prefecture(_tmpId,_tmpPrefectureName,_tmpPrefectureCode);
                            ArrayList<City> _tmpCitiesCollection = _collectionCity.get(_cursor.getLong(_cursorIndexOfId));
                            if (_tmpCitiesCollection == null) {
                                _tmpCitiesCollection = new ArrayList<City>();
                            }
                            final PrefectureAndCity _item;
                            _item = new PrefectureAndCity(_tmpPrefecture,_tmpCitiesCollection);
                            _result.add(_item);
                        }
                        // Marked successful only after every row is built; if anything throws,
                        // endTransaction in the outer finally ends it without success, after the
                        // cursor is closed.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // This DAO uses no type converters, so the list of required converter classes is empty.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Keys of the map are prefecture ids. For each city row whose p_id is a key, builds a City and
    // appends it to that key's list; the lists are changed in place and nothing is returned.
    private void __fetchRelationshipCityAsJpCoBravazoAndroidZutsuDatalayerModelRoomCity(
            final androidx.collection.LongSparseArray<ArrayList<City>> _map) {
        // With no keys there is nothing to look up, so no query is built; this also avoids an IN
        // clause with no placeholders.
        if (_map.isEmpty()) {
            return;
        }
        // Large key sets are queried in batches of 999 keys.
        if (_map.size() > 999) {
            // 999 matches SQLite's long-standing default limit on bound parameters. For example,
            // 2500 keys are sent as batches of 999, 999 and 502.
            androidx.collection.LongSparseArray<ArrayList<City>> _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<City>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // The batch map holds the same ArrayList objects as the input map, so filling a
                // batch fills the caller's lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // When a batch reaches 999 keys it is queried through a recursive call, which then
                // takes the direct path below, and a fresh map starts the next batch.
                if (_tmpIndex == 999) {
                    __fetchRelationshipCityAsJpCoBravazoAndroidZutsuDatalayerModelRoomCity(_tmpInnerMap);
                    _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<City>>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the partial last batch; when the key count is an exact multiple of 999,
            // _tmpIndex is 0 here and no extra query runs.
            if (_tmpIndex > 0) {
                __fetchRelationshipCityAsJpCoBravazoAndroidZutsuDatalayerModelRoomCity(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `c_id`,`code`,`name`,`name_kana`,`is_disabled`,`p_id` FROM `city` WHERE `p_id` IN (");
        final int _inputSize = _map.size();
        // Appends one placeholder per key, comma-separated: three keys give "?,?,?".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // There are no other parameters, so the argument count equals the key count.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound to positions 1 through n in the map's key order, matching the
        // placeholders one for one.
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // If the cursor has no p_id column, getColumnIndex returns -1 and the method returns,
            // leaving every list unchanged.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "p_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // These fixed positions depend on the explicit column order in the SELECT built above,
            // not on a lookup by name.
            final int _cursorIndexOfCId = 0;
            final int _cursorIndexOfCode = 1;
            final int _cursorIndexOfName = 2;
            final int _cursorIndexOfNameKana = 3;
            final int _cursorIndexOfIsDisabled = 4;
            final int _cursorIndexOfPId = 5;
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // A row whose p_id is not a key is skipped. Cities are appended in cursor order,
                // since the query has no ORDER BY.
                final ArrayList<City> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final City _item_1;
                    final int _tmpCId;
                    _tmpCId = _cursor.getInt(_cursorIndexOfCId);
                    final String _tmpCode;
                    if (_cursor.isNull(_cursorIndexOfCode)) {
                        _tmpCode = null;
                    } else {
                        _tmpCode = _cursor.getString(_cursorIndexOfCode);
                    }
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpNameKana;
                    if (_cursor.isNull(_cursorIndexOfNameKana)) {
                        _tmpNameKana = null;
                    } else {
                        _tmpNameKana = _cursor.getString(_cursorIndexOfNameKana);
                    }
                    final boolean _tmpIsDisabled;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfIsDisabled);
                    _tmpIsDisabled = _tmp != 0;
                    final int _tmpPId;
                    _tmpPId = _cursor.getInt(_cursorIndexOfPId);
                    // The row is built with the same null checks and the nonzero-to-true rule as
                    // getCitiesByPrefectureSortedByNameKana.
                    _item_1 = new City(_tmpCId,_tmpCode,_tmpName,_tmpNameKana,_tmpIsDisabled,_tmpPId);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed even on an early return or an exception, so each batch leaves
            // no cursor open.
            _cursor.close();
        }
    }
}
