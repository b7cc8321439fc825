/*
 * Maps TransactionEntity objects to and from the transactions table through a Room database.
 * Writes use an insert adapter, a delete-by-id adapter and a shared DELETE-all statement, all
 * built once in the constructor. Each write runs inside one transaction on the database field.
 * getAll emits every row, newest date first, and rawQuery runs caller SQL through a per-row
 * converter that defaults absent columns. Both reads are Flowables built with fromCallable, so the
 * SQL runs on subscription and one list is emitted.
 */
package com.norteno.bannersapp.data.db.dao;

import io.reactivex.Flowable;

import android.database.Cursor;

import com.norteno.bannersapp.data.db.converter.DateConverter;
import com.norteno.bannersapp.data.db.entity.TransactionEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TransactionDaoImpl implements TransactionDao {
  /**
   * The database every adapter, statement and query here uses, and the one each write opens and
   * closes its transaction on.
   */
  private final androidx.room.RoomDatabase database;

  /**
   * Compiled once; insertAll passes it the list, and it binds and executes the INSERT once per
   * transaction entity.
   */
  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  /**
   * Binds only the id, so deleteAllIn removes rows matching each entity's id and ignores the other
   * fields.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter deletionAdapter;

  private final DateConverter dateConverter = new DateConverter();

  /**
   * One reusable compiled DELETE; deleteAll pairs its acquire with a release.
   */
  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  public TransactionDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<TransactionEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites the existing row on a key conflict instead of failing.
        // Placeholders 1 to 6 follow the column order that bind uses.
        return "INSERT OR REPLACE INTO `transactions`(`id`,`page`,`amount`,`type`,`date`,`comment`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, TransactionEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getPage());
        // The float amount is widened to double for binding, which is exact. getFloat narrows it
        // back on read, so a stored 0.1f returns as 0.1f.
        stmt.bindDouble(3, value.getAmount());
        // page and type are primitive ints bound as longs with no null branch.
        stmt.bindLong(4, value.getType());
        final Long _tmp;
        _tmp = dateConverter.fromDate(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getComment() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getComment());
        }
      }
    };
    this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<TransactionEntity>(database) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and `id = NULL` never matches in SQLite, so such an entity deletes
        // nothing.
        return "DELETE FROM `transactions` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, TransactionEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM transactions";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<TransactionEntity> transactions) {
    // setTransactionSuccessful() runs only after every entity in the list was bound and executed. endTransaction() runs in finally
    // even on failure.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(transactions);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAllIn(final List<TransactionEntity> transactions) {
    this.database.beginTransaction();
    try {
      // handleMultiple runs the DELETE per entity. An empty list still commits an empty
      // transaction.
      deletionAdapter.handleMultiple(transactions);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is handed back through deleteAllStatement.release after endTransaction(), even if execution
    // threw.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<List<TransactionEntity>> getAll() {
    // DESC gives the newest date first. SQLite sorts NULL lowest, so transactions without a date
    // come last.
    final String _sql = "SELECT * FROM transactions ORDER BY date DESC";
    // No placeholders, so zero bind arguments. The pooled query is released only from finalize,
    // when the callable is garbage-collected.
    final androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // call() runs once per subscription, and the Flowable emits that single list and completes.
    return Flowable.fromCallable(new Callable<List<TransactionEntity>>() {
      @Override
      protected void finalize() {
        query.release();
      }

      @Override
      public List<TransactionEntity> call() throws Exception {
        final Cursor _cursor = database.query(query);
        try {
          // The six indexes are looked up once before the loop. A column missing from the result
          // makes getColumnIndexOrThrow fail the whole read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("page");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
          // Presized to the row count. No rows gives an empty list.
          final List<TransactionEntity> _result = new ArrayList<TransactionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TransactionEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final float _tmpAmount;
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final Date _tmpDate;
            final Long _tmp;
            // isNull is checked before getLong so that a NULL date reaches toDate as null.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = dateConverter.toDate(_tmp);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            // The arguments follow the constructor's order: id, page, amount, type, date, comment.
            _item = new TransactionEntity(_tmpId,_tmpPage,_tmpAmount,_tmpType,_tmpDate,_tmpComment);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<List<TransactionEntity>> rawQuery(final androidx.sqlite.db.SupportSQLiteQuery query) {
    return Flowable.fromCallable(new Callable<List<TransactionEntity>>() {
      @Override
      public List<TransactionEntity> call() throws Exception {
        final Cursor _cursor = database.query(query);
        try {
          final List<TransactionEntity> _result = new ArrayList<TransactionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TransactionEntity _item;
            _item = __entityCursorConverter_comNortenoBannersappDataDbEntityTransactionEntity(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Finds each column by name on every row. A column that is absent (index -1) yields null for id,
   * date and comment, and 0 for page, amount and type. For example, a query selecting only id and
   * comment gives entities with page 0, amount 0.0, type 0 and a null date.
   */
  private TransactionEntity __entityCursorConverter_comNortenoBannersappDataDbEntityTransactionEntity(final Cursor cursor) {
    final String _id;
    final int _columnIndexOfId = cursor.getColumnIndex("id");
    if (_columnIndexOfId == -1) {
      _id = null;
    } else {
      _id = cursor.getString(_columnIndexOfId);
    }
    final int _page;
    final int _columnIndexOfPage = cursor.getColumnIndex("page");
    if (_columnIndexOfPage == -1) {
      _page = 0;
    } else {
      _page = cursor.getInt(_columnIndexOfPage);
    }
    final float _amount;
    final int _columnIndexOfAmount = cursor.getColumnIndex("amount");
    if (_columnIndexOfAmount == -1) {
      _amount = 0;
    } else {
      _amount = cursor.getFloat(_columnIndexOfAmount);
    }
    final int _type;
    final int _columnIndexOfType = cursor.getColumnIndex("type");
    if (_columnIndexOfType == -1) {
      _type = 0;
    } else {
      _type = cursor.getInt(_columnIndexOfType);
    }
    final Date _date;
    final int _columnIndexOfDate = cursor.getColumnIndex("date");
    if (_columnIndexOfDate == -1) {
      _date = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_columnIndexOfDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_columnIndexOfDate);
      }
      _date = dateConverter.toDate(_tmp);
    }
    final String _comment;
    final int _columnIndexOfComment = cursor.getColumnIndex("comment");
    if (_columnIndexOfComment == -1) {
      _comment = null;
    } else {
      _comment = cursor.getString(_columnIndexOfComment);
    }
    return new TransactionEntity(_id,_page,_amount,_type,_date,_comment);
  }
}
