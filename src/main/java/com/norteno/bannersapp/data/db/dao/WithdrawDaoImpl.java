/*
 * Stores WithdrawEntity objects in the withdraws table and reads them back. The constructor
 * prepares an insert adapter, a delete-by-id adapter and a delete-all statement, and insertAll,
 * deleteAllIn and deleteAll each run one of them in its own transaction. getAll reuses one
 * acquired query ordered by date and needs every column, while rawQuery runs a query the caller
 * supplies and maps each row through toWithdrawEntity, which tolerates missing columns. Both reads
 * return Flowables that query once per subscription and pass the stored date through the shared
 * DateConverter.
 */
package com.norteno.bannersapp.data.db.dao;

import io.reactivex.Flowable;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norteno.bannersapp.data.db.converter.DateConverter;
import com.norteno.bannersapp.data.db.entity.WithdrawEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the withdraws table. Each write runs in its own transaction, and reads return Callables
 * that query the database each time they run.
 */
public final class WithdrawDaoImpl implements WithdrawDao {
    /**
     * One converter turns a Date into the stored value on insert and turns it back on both read
     * paths, so a date round-trips only as far as toDate undoes fromDate.
     */
    private final DateConverter dateConverter = new DateConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter<WithdrawEntity> withdrawInsertionAdapter;
    private final EntityDeletionOrUpdateAdapter<WithdrawEntity> withdrawDeletionAdapter;
    private final SharedSQLiteStatement clearWithdrawsStatement;

    public WithdrawDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binding positions 1 to 7 follow the column list in createQuery. The date is bound as
        // DateConverter's timestamp, or NULL when that is null.
        withdrawInsertionAdapter = new EntityInsertionAdapter<WithdrawEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, WithdrawEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                // Page, amount and status are primitives and are always bound as numbers, never
                // NULL.
                statement.bindLong(2, entity.getPage());
                statement.bindLong(3, entity.getAmount());
                if (entity.getWallet() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getWallet());
                }
                statement.bindLong(5, entity.getStatus());
                // The value bound here is what getAll and toWithdrawEntity later hand to toDate.
                Long date = dateConverter.fromDate(entity.getDate());
                if (date == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, date.longValue());
                }
                if (entity.getComment() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getComment());
                }
            }

            @Override
            public String createQuery() {
                // An entity that conflicts with a stored row replaces it whole, including its date
                // and comment, so insertAll also rewrites stored withdraws.
                return "INSERT OR REPLACE INTO `withdraws`(`id`,`page`,`amount`,`wallet`,`status`,`date`,`comment`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        withdrawDeletionAdapter = new EntityDeletionOrUpdateAdapter<WithdrawEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, WithdrawEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `withdraws` WHERE `id` = ?";
            }
        };
        // Only deleteAll uses this statement, acquiring and releasing it around each delete.
        clearWithdrawsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM withdraws";
            }
        };
    }

    @Override
    public void insertAll(List<WithdrawEntity> entities) {
        // One transaction covers the whole list, so if any row fails, every insert in the call is
        // rolled back.
        database.beginTransaction();
        try {
            // insert runs the statement once for each entity in list order. An empty list writes
            // nothing.
            withdrawInsertionAdapter.insert(entities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAllIn(List<WithdrawEntity> entities) {
        database.beginTransaction();
        try {
            // Each entity is deleted by its id. An id with no matching row deletes nothing and
            // does not fail the batch.
            withdrawDeletionAdapter.handleMultiple(entities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is released in finally after endTransaction, so it is returned even
        // when the delete throws.
        SupportSQLiteStatement statement = clearWithdrawsStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearWithdrawsStatement.release(statement);
        }
    }

    @Override
    public Flowable<List<WithdrawEntity>> getAll() {
        // Rows come newest first by stored timestamp. SQLite treats NULL as smaller than any
        // value, so rows with no date come last. The query is acquired once and released only in
        // finalize.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM withdraws ORDER BY date DESC", 0);
        return Flowable.fromCallable(new Callable<List<WithdrawEntity>>() {
            @Override
            public List<WithdrawEntity> call() {
                Cursor cursor = database.query(statement);
                List<WithdrawEntity> withdraws;
                try {
                    // This fixed query must return every withdraws column. A missing column makes
                    // getColumnIndexOrThrow throw IllegalArgumentException.
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int pageIndex = cursor.getColumnIndexOrThrow("page");
                    int amountIndex = cursor.getColumnIndexOrThrow("amount");
                    int walletIndex = cursor.getColumnIndexOrThrow("wallet");
                    int statusIndex = cursor.getColumnIndexOrThrow("status");
                    int dateIndex = cursor.getColumnIndexOrThrow("date");
                    int commentIndex = cursor.getColumnIndexOrThrow("comment");
                    withdraws = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(idIndex);
                        int page = cursor.getInt(pageIndex);
                        // amount is read with getLong, so a value past the int range, such as
                        // 3,000,000,000, survives the round trip from bindLong.
                        long amount = cursor.getLong(amountIndex);
                        String wallet = cursor.getString(walletIndex);
                        int status = cursor.getInt(statusIndex);
                        // A NULL date stays null instead of being read as timestamp 0.
                        Long timestamp = cursor.isNull(dateIndex) ? null
                                : Long.valueOf(cursor.getLong(dateIndex));
                        Date date = dateConverter.toDate(timestamp);
                        String comment = cursor.getString(commentIndex);
                        withdraws.add(new WithdrawEntity(id, page, amount, wallet, status, date, comment));
                    }
                } finally {
                    cursor.close();
                }
                return withdraws;
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public Flowable<List<WithdrawEntity>> rawQuery(final SupportSQLiteQuery query) {
        return Flowable.fromCallable(new Callable<List<WithdrawEntity>>() {
            @Override
            public List<WithdrawEntity> call() {
                Cursor cursor = database.query(query);
                List<WithdrawEntity> withdraws;
                try {
                    withdraws = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // toWithdrawEntity looks the column indexes up again for every row. For
                        // one cursor they come out the same each time.
                        withdraws.add(toWithdrawEntity(cursor));
                    }
                } finally {
                    cursor.close();
                }
                return withdraws;
            }
        });
    }

    // columns missing from the cursor fall back to null or zero
    private WithdrawEntity toWithdrawEntity(Cursor cursor) {
        // getColumnIndex returns -1 for a column the query did not select, and every read below
        // checks for that before touching the cursor.
        int idIndex = cursor.getColumnIndex("id");
        int pageIndex = cursor.getColumnIndex("page");
        int amountIndex = cursor.getColumnIndex("amount");
        int walletIndex = cursor.getColumnIndex("wallet");
        int statusIndex = cursor.getColumnIndex("status");
        int dateIndex = cursor.getColumnIndex("date");
        int commentIndex = cursor.getColumnIndex("comment");
        // An absent id, wallet or comment becomes null. An absent page, amount or status becomes
        // 0. An absent date becomes null without calling the converter.
        String id = idIndex == -1 ? null : cursor.getString(idIndex);
        int page = pageIndex == -1 ? 0 : cursor.getInt(pageIndex);
        long amount = amountIndex == -1 ? 0L : cursor.getLong(amountIndex);
        String wallet = walletIndex == -1 ? null : cursor.getString(walletIndex);
        int status = statusIndex == -1 ? 0 : cursor.getInt(statusIndex);
        Date date;
        if (dateIndex == -1) {
            date = null;
        } else {
            // A present but NULL date reaches toDate as null, the same as in getAll.
            Long timestamp = cursor.isNull(dateIndex) ? null : Long.valueOf(cursor.getLong(dateIndex));
            date = dateConverter.toDate(timestamp);
        }
        String comment = commentIndex == -1 ? null : cursor.getString(commentIndex);
        // For example, a query selecting only id and amount yields entities with page 0, status 0,
        // and null wallet, date and comment.
        return new WithdrawEntity(id, page, amount, wallet, status, date, comment);
    }
}
