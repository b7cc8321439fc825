/*
 * Writes UserEntity and DailyStatEntity objects to the users and daily_stat tables, and reads
 * users back as UserRow objects that pair each user with its daily stats. The constructor builds
 * each adapter and shared statement once against the given database, and each write method wraps
 * one of them in a begin, set-successful, end transaction. The two read methods return Flowables
 * whose Callables query users and build one UserRow per cursor row. Along the way they collect the
 * distinct user ids into a map of lists, then call loadDailyStats once, so a second IN query fills
 * those lists before the rows are returned.
 */
package com.norteno.bannersapp.data.db.dao;

import io.reactivex.Flowable;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norteno.bannersapp.data.db.converter.DateConverter;
import com.norteno.bannersapp.data.db.entity.DailyStatEntity;
import com.norteno.bannersapp.data.db.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * DAO for the users and daily_stat tables. Each write runs in its own transaction, and reads
 * attach each user's daily stats by matching userId.
 */
public final class UserDaoImpl extends UserDao {
    /**
     * One converter instance serves both the binding of birth dates on insert and the reading of
     * them in both query paths, so a stored timestamp round-trips only as far as toDate undoes
     * fromDate.
     */
    private final DateConverter dateConverter = new DateConverter();
    /**
     * Every adapter, shared statement and query in this class runs against this database.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<UserEntity> userInsertionAdapter;
    private final EntityInsertionAdapter<DailyStatEntity> dailyStatInsertionAdapter;
    private final EntityDeletionOrUpdateAdapter<UserEntity> userDeletionAdapter;
    private final EntityDeletionOrUpdateAdapter<DailyStatEntity> dailyStatDeletionAdapter;
    /**
     * Only clearUsers uses this statement, and clearDailyStats alone uses the next one, each
     * acquiring and releasing it around a single delete.
     */
    private final SharedSQLiteStatement clearUsersStatement;
    private final SharedSQLiteStatement clearDailyStatsStatement;

    /**
     * The constructor only creates the adapter and statement objects. The write methods below are
     * what execute them.
     */
    public UserDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binding positions 1 to 7 follow the column order in createQuery. The birth date is
        // stored as the timestamp DateConverter returns, or NULL when that is null.
        userInsertionAdapter = new EntityInsertionAdapter<UserEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, UserEntity entity) {
                // A null id is bound with bindNull because bindString does not accept null. The
                // same pattern guards every nullable String column below.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getUsername() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUsername());
                }
                Long birthDate = dateConverter.fromDate(entity.getBirthDate());
                if (birthDate == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, birthDate.longValue());
                }
                // The questionnaire flag is stored as 1 or 0.
                statement.bindLong(4, (long) (entity.isQuestionnaire() ? 1 : 0));
                // These three values are bound with no null check, so each is always stored as a
                // number.
                statement.bindLong(5, entity.getDayAvailable());
                statement.bindLong(6, entity.getDayQuantity());
                statement.bindLong(7, entity.getAmount());
            }

            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that conflicts with an existing one replaces it
                // instead of failing the batch.
                return "INSERT OR REPLACE INTO `users`(`id`,`username`,`birth_date`,`is_questionnaire`,`day_available`,`day_quantity`,`amount`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // Binds the five daily_stat columns in the order of its createQuery column list. The two
        // ids are Strings and the other three are nullable Integers.
        dailyStatInsertionAdapter = new EntityInsertionAdapter<DailyStatEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DailyStatEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getUserId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUserId());
                }
                // Nullable Integer fields are bound as NULL rather than unboxed, because unboxing
                // null would throw.
                if (entity.getWeekDayNumber() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getWeekDayNumber().intValue());
                }
                if (entity.getDayAvailable() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getDayAvailable().intValue());
                }
                if (entity.getDayQuantity() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getDayQuantity().intValue());
                }
            }

            @Override
            public String createQuery() {
                // As with users, a stat that conflicts with an existing row replaces it, so the
                // same insert also rewrites stored stats.
                return "INSERT OR REPLACE INTO `daily_stat`(`id`,`userId`,`week_day_number`,`day_available`,`day_quantity`) VALUES (?,?,?,?,?)";
            }
        };
        // Deletion matches by id only, so the entity's other fields are ignored.
        userDeletionAdapter = new EntityDeletionOrUpdateAdapter<UserEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, UserEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `users` WHERE `id` = ?";
            }
        };
        dailyStatDeletionAdapter = new EntityDeletionOrUpdateAdapter<DailyStatEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DailyStatEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `daily_stat` WHERE `id` = ?";
            }
        };
        // A shared statement is compiled once and reused, so every acquire must be paired with a
        // release.
        clearUsersStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM users";
            }
        };
        // clearUsers and clearDailyStats each commit in their own transaction. Calling one after
        // the other therefore empties the two tables in two separate commits, unless the caller
        // already holds a transaction.
        clearDailyStatsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM daily_stat";
            }
        };
    }

    @Override
    public void insertUsers(List<UserEntity> users) {
        // One transaction covers the whole list, so the batch is all-or-nothing. If any row
        // throws, endTransaction runs without setTransactionSuccessful and rolls back every row.
        database.beginTransaction();
        try {
            // insert runs the INSERT OR REPLACE statement once for each entity in list order. An
            // empty list executes nothing and commits an empty transaction.
            userInsertionAdapter.insert(users);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertDailyStats(List<DailyStatEntity> dailyStats) {
        // Nothing here checks that a stat's userId names an existing users row, so stats are
        // written independently of insertUsers.
        database.beginTransaction();
        try {
            dailyStatInsertionAdapter.insert(dailyStats);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteUsers(List<UserEntity> users) {
        database.beginTransaction();
        try {
            // handleMultiple runs the delete once for each entity. An id that matches no row
            // deletes nothing and does not fail the batch.
            userDeletionAdapter.handleMultiple(users);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteDailyStats(List<DailyStatEntity> dailyStats) {
        database.beginTransaction();
        try {
            // Deleting stats issues no statement on users, and deleteUsers likewise issues none on
            // daily_stat.
            dailyStatDeletionAdapter.handleMultiple(dailyStats);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clearUsers() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when the delete throws.
        SupportSQLiteStatement statement = clearUsersStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearUsersStatement.release(statement);
        }
    }

    @Override
    public void clearDailyStats() {
        SupportSQLiteStatement statement = clearDailyStatsStatement.acquire();
        database.beginTransaction();
        try {
            // As in clearUsers, the shared statement is acquired before the transaction and
            // returned after it ends.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearDailyStatsStatement.release(statement);
        }
    }

    @Override
    public Flowable<List<UserRow>> selectAllRows() {
        // The query is acquired once and reused by every run of call. It is released in finalize,
        // when the callable is collected, not after each run.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM users", 0);
        return Flowable.fromCallable(new Callable<List<UserRow>>() {
            @Override
            public List<UserRow> call() {
                // Each run of call issues the same users query afresh, so a second subscription
                // sees rows written in between.
                Cursor cursor = database.query(statement);
                List<UserRow> rows;
                try {
                    // This map is keyed by user id. Each list is shared by all rows with that id
                    // and is filled in a single pass by loadDailyStats once the cursor has been
                    // read.
                    ArrayMap<String, ArrayList<DailyStatEntity>> dailyStatsMap = new ArrayMap<>();
                    // This fixed query must return every users column. A missing column makes
                    // getColumnIndexOrThrow throw IllegalArgumentException.
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int usernameIndex = cursor.getColumnIndexOrThrow("username");
                    int birthDateIndex = cursor.getColumnIndexOrThrow("birth_date");
                    int questionnaireIndex = cursor.getColumnIndexOrThrow("is_questionnaire");
                    int dayAvailableIndex = cursor.getColumnIndexOrThrow("day_available");
                    int dayQuantityIndex = cursor.getColumnIndexOrThrow("day_quantity");
                    int amountIndex = cursor.getColumnIndexOrThrow("amount");
                    rows = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // idIsNull feeds the all-null test below. The id is checked again later to
                        // decide whether the row joins the map.
                        boolean idIsNull = cursor.isNull(idIndex);
                        Long birthDate = null;
                        UserEntity user;
                        // a row whose user columns are all null yields no user
                        if (idIsNull && cursor.isNull(usernameIndex) && cursor.isNull(birthDateIndex)
                                && cursor.isNull(questionnaireIndex) && cursor.isNull(dayAvailableIndex)
                                && cursor.isNull(dayQuantityIndex) && cursor.isNull(amountIndex)) {
                            // Such a row still gets a UserRow, with user null and dailyStat unset
                            // because its id is NULL, so the rows list keeps one entry per cursor
                            // row.
                            user = null;
                        } else {
                            // Once any column holds a value, the user is built from every column.
                            // getString gives null for a NULL id or username, and the numeric
                            // columns are read with no null check.
                            user = new UserEntity();
                            user.setId(cursor.getString(idIndex));
                            user.setUsername(cursor.getString(usernameIndex));
                            if (!cursor.isNull(birthDateIndex)) {
                                // The timestamp is read only when non-null, so a NULL birth date
                                // reaches toDate as null rather than 0.
                                birthDate = cursor.getLong(birthDateIndex);
                            }
                            user.setBirthDate(dateConverter.toDate(birthDate));
                            // Any nonzero stored value reads as true. For example, 1 gives true
                            // and 0 gives false, matching what the insert binds.
                            user.setQuestionnaire(cursor.getInt(questionnaireIndex) != 0);
                            user.setDayAvailable(cursor.getInt(dayAvailableIndex));
                            user.setDayQuantity(cursor.getInt(dayQuantityIndex));
                            // amount is read with getLong, so a value past the int range, such as
                            // 3,000,000,000, survives the round trip from bindLong.
                            user.setAmount(cursor.getLong(amountIndex));
                        }
                        UserRow row = new UserRow();
                        // A row with a null id gets no map entry and keeps its default dailyStats.
                        if (!cursor.isNull(idIndex)) {
                            String userId = cursor.getString(idIndex);
                            ArrayList<DailyStatEntity> dailyStats = dailyStatsMap.get(userId);
                            // Rows with the same id share one list, so stats are loaded once per
                            // distinct id.
                            if (dailyStats == null) {
                                dailyStats = new ArrayList<>();
                                dailyStatsMap.put(userId, dailyStats);
                            }
                            // row.dailyStat points at the map's own list object, not a copy. That
                            // is why loadDailyStats can fill it after the loop, and why two cursor
                            // rows with id "a" both see the stats loaded for "a".
                            row.dailyStat = dailyStats;
                        }
                        row.user = user;
                        rows.add(row);
                    }
                    // This runs after every row is read but before the cursor closes in finally,
                    // so the lists in rows are already filled when rows is returned.
                    loadDailyStats(dailyStatsMap);
                } finally {
                    cursor.close();
                }
                // If anything in the try block throws, the cursor still closes and the exception
                // reaches the subscriber as an error, so rows is only returned once it is fully
                // built.
                return rows;
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public Flowable<List<UserRow>> queryRows(final SupportSQLiteQuery query) {
        return Flowable.fromCallable(new Callable<List<UserRow>>() {
            @Override
            public List<UserRow> call() {
                Cursor cursor = database.query(query);
                List<UserRow> rows;
                try {
                    ArrayMap<String, ArrayList<DailyStatEntity>> dailyStatsMap = new ArrayMap<>();
                    // getColumnIndex returns -1 for a column the query did not select instead of
                    // throwing, and every read below is guarded by that -1.
                    int idIndex = cursor.getColumnIndex("id");
                    int usernameIndex = cursor.getColumnIndex("username");
                    int birthDateIndex = cursor.getColumnIndex("birth_date");
                    int questionnaireIndex = cursor.getColumnIndex("is_questionnaire");
                    int dayAvailableIndex = cursor.getColumnIndex("day_available");
                    int dayQuantityIndex = cursor.getColumnIndex("day_quantity");
                    int amountIndex = cursor.getColumnIndex("amount");
                    rows = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Long birthDate = null;
                        // user stays null when the query selects no user columns or all selected
                        // ones are NULL. For example, a query selecting only username, with
                        // username NULL, gives every row a null user.
                        UserEntity user = null;
                        // a user is built only if some present user column holds a value
                        if (idIndex != -1 && !cursor.isNull(idIndex)
                                || usernameIndex != -1 && !cursor.isNull(usernameIndex)
                                || birthDateIndex != -1 && !cursor.isNull(birthDateIndex)
                                || questionnaireIndex != -1 && !cursor.isNull(questionnaireIndex)
                                || dayAvailableIndex != -1 && !cursor.isNull(dayAvailableIndex)
                                || dayQuantityIndex != -1 && !cursor.isNull(dayQuantityIndex)
                                || amountIndex != -1 && !cursor.isNull(amountIndex)) {
                            user = new UserEntity();
                            // A user column absent from the query leaves that field at the value
                            // UserEntity starts with.
                            if (idIndex != -1) {
                                user.setId(cursor.getString(idIndex));
                            }
                            if (usernameIndex != -1) {
                                user.setUsername(cursor.getString(usernameIndex));
                            }
                            // An absent birth_date column leaves the field untouched, while a
                            // present but NULL one passes null to toDate.
                            if (birthDateIndex != -1) {
                                if (!cursor.isNull(birthDateIndex)) {
                                    birthDate = cursor.getLong(birthDateIndex);
                                }
                                user.setBirthDate(dateConverter.toDate(birthDate));
                            }
                            if (questionnaireIndex != -1) {
                                user.setQuestionnaire(cursor.getInt(questionnaireIndex) != 0);
                            }
                            if (dayAvailableIndex != -1) {
                                user.setDayAvailable(cursor.getInt(dayAvailableIndex));
                            }
                            if (dayQuantityIndex != -1) {
                                user.setDayQuantity(cursor.getInt(dayQuantityIndex));
                            }
                            if (amountIndex != -1) {
                                user.setAmount(cursor.getLong(amountIndex));
                            }
                        }
                        UserRow row = new UserRow();
                        if (!cursor.isNull(idIndex)) {
                            String userId = cursor.getString(idIndex);
                            ArrayList<DailyStatEntity> dailyStats = dailyStatsMap.get(userId);
                            if (dailyStats == null) {
                                dailyStats = new ArrayList<>();
                                dailyStatsMap.put(userId, dailyStats);
                            }
                            row.dailyStat = dailyStats;
                        }
                        row.user = user;
                        rows.add(row);
                    }
                    // As in selectAllRows, stats are fetched once for all distinct ids after the
                    // loop, and the shared lists are filled before rows is returned.
                    loadDailyStats(dailyStatsMap);
                } finally {
                    cursor.close();
                }
                return rows;
            }
        });
    }

    /**
     * Fills each list in the map with the daily_stat rows whose userId equals its key. An empty
     * map issues no query.
     */
    private void loadDailyStats(ArrayMap<String, ArrayList<DailyStatEntity>> dailyStatsMap) {
        // keySet is a view of the map, so its size always matches the map's and it needs no copy.
        Set<String> userIds = dailyStatsMap.keySet();
        if (userIds.isEmpty()) {
            return;
        }
        // Example: 2,100 keys run as batches of 999, 999 and 102. A batch holds the same list
        // objects as the full map, so filling a batch fills the caller's lists.
        if (dailyStatsMap.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // load in batches so each query stays within SQLite's limit of 999 bound parameters
            ArrayMap<String, ArrayList<DailyStatEntity>> batchMap = new ArrayMap<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int mapSize = dailyStatsMap.size();
            int mapIndex = 0;
            int batchSize = 0;
            while (mapIndex < mapSize) {
                // keyAt and valueAt walk the map by position, so each key with its list is copied
                // into a batch exactly once.
                batchMap.put(dailyStatsMap.keyAt(mapIndex), dailyStatsMap.valueAt(mapIndex));
                mapIndex++;
                batchSize++;
                if (batchSize == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    // This call always takes the single-query path below, because a batch holds
                    // exactly the limit and the size test above needs more than the limit: 999 is
                    // not greater than 999.
                    loadDailyStats(batchMap);
                    // Each batch starts a fresh map, because the previous one has already been
                    // filled.
                    batchMap = new ArrayMap<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    batchSize = 0;
                }
            }
            // Loads the final partial batch. This is skipped when the key count is an exact
            // multiple of 999.
            if (batchSize > 0) {
                loadDailyStats(batchMap);
            }
            // Returning here keeps the single-query path below from running again over every key
            // after the batches are done.
            return;
        }
        // The SQL gets one placeholder per key. For three keys it ends with IN (?,?,?).
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT `id`,`userId`,`week_day_number`,`day_available`,`day_quantity` FROM `daily_stat` WHERE `userId` IN (");
        final int _inputSize = userIds.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        // There is one bound argument per key and no other parameters in the query.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Placeholders are bound in key-set iteration order. The order does not affect the IN
        // match.
        for (String userId: userIds) {
            // A null key, if the map holds one, is bound as NULL. Comparing with NULL in an IN
            // list matches no row, so that key's list stays empty.
            if (userId == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, userId);
            }
            ++_argIndex;
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            // _cursorIndexOfUserId below reads the same column, but this index is the one used to
            // match rows to lists.
            final int _itemKeyIndex = _cursor.getColumnIndex("userId");
            // Without a userId column no row can be matched to a list, so nothing is added.
            if (_itemKeyIndex == -1) {
                return;
            }
            // These cannot throw for this query, because its fixed SELECT list names all five
            // columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfWeekDayNumber = _cursor.getColumnIndexOrThrow("week_day_number");
            final int _cursorIndexOfDayAvailable = _cursor.getColumnIndexOrThrow("day_available");
            final int _cursorIndexOfDayQuantity = _cursor.getColumnIndexOrThrow("day_quantity");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final String _tmpKey = _cursor.getString(_itemKeyIndex);
                    // The lookup is by exact string. The list found is the same object the
                    // caller's UserRow objects already hold.
                    ArrayList<DailyStatEntity> _tmpRelation = dailyStatsMap.get(_tmpKey);
                    // Rows whose userId is not a key in the map are skipped.
                    if (_tmpRelation != null) {
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpUserId;
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        final Integer _tmpWeekDayNumber;
                        if (_cursor.isNull(_cursorIndexOfWeekDayNumber)) {
                            _tmpWeekDayNumber = null;
                        } else {
                            _tmpWeekDayNumber = _cursor.getInt(_cursorIndexOfWeekDayNumber);
                        }
                        final Integer _tmpDayAvailable;
                        if (_cursor.isNull(_cursorIndexOfDayAvailable)) {
                            _tmpDayAvailable = null;
                        } else {
                            _tmpDayAvailable = _cursor.getInt(_cursorIndexOfDayAvailable);
                        }
                        final Integer _tmpDayQuantity;
                        if (_cursor.isNull(_cursorIndexOfDayQuantity)) {
                            _tmpDayQuantity = null;
                        } else {
                            _tmpDayQuantity = _cursor.getInt(_cursorIndexOfDayQuantity);
                        }
                        final DailyStatEntity _item;
                        // Nullable numeric columns stay null instead of becoming 0.
                        _item = new DailyStatEntity(_tmpId,_tmpUserId,_tmpWeekDayNumber,_tmpDayAvailable,_tmpDayQuantity);
                        // Stats are appended in cursor order. The query has no ORDER BY, so the
                        // order within each list is whatever SQLite returns.
                        _tmpRelation.add(_item);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

}
