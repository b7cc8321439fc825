/*
 * Maps AdsStatEntity objects to and from the ads_stat table through a Room database. The
 * constructor builds the write objects once: an insert adapter, a delete-by-id adapter and a
 * shared DELETE-all statement. insertAll, deleteAllIn and deleteAll each run their whole operation
 * inside one transaction on the database field. The two reads return Flowables built with
 * fromCallable, so their SQL runs when a subscriber arrives and emits one list. getAll reads fixed
 * columns and throws if one is absent, while rawQuery maps rows through a converter that fills
 * absent columns with null or zero.
 */
package com.norteno.bannersapp.data.db.dao;

import io.reactivex.Flowable;

import android.database.Cursor;

import com.norteno.bannersapp.data.db.converter.DateConverter;
import com.norteno.bannersapp.data.db.entity.AdsStatEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class AdsStatDaoImpl implements AdsStatDao {
  /**
   * The Room database that every adapter, statement and query here runs against, and on which each
   * write begins and ends its transaction.
   */
  private final androidx.room.RoomDatabase database;

  /**
   * Built once in the constructor with its SQL and binder; insertAll passes it the whole list, and
   * it binds and executes the INSERT once per entity.
   */
  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  /**
   * Binds only the id of each entity, so deleteAllIn removes rows by id alone, whatever the
   * entity's other fields hold.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter deletionAdapter;

  /**
   * One converter instance serves the insert binder and both read paths, so dates are written and
   * read back through the same conversion.
   */
  private final DateConverter dateConverter = new DateConverter();

  /**
   * One compiled DELETE that can be reused; deleteAll must pair each acquire with a release so the
   * statement can be handed out again.
   */
  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  public AdsStatDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<AdsStatEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that conflicts with an existing key overwrite that row
        // instead of failing. The seven placeholders are numbered 1 to 7 in column order, and bind
        // below must use the same numbering.
        return "INSERT OR REPLACE INTO `ads_stat`(`id`,`page`,`date_from`,`date_to`,`date_transaction`,`amount`,`quantity`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, AdsStatEntity value) {
        // A null id is bound through bindNull rather than passed on as a value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // page, amount and quantity are primitives, so they are bound directly with no null
        // branch.
        stmt.bindLong(2, value.getPage());
        final Long _tmp;
        // When the converter returns null, bindNull leaves the column empty.
        _tmp = dateConverter.fromDate(value.getDateFrom());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = dateConverter.fromDate(value.getDateTo());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = dateConverter.fromDate(value.getDateTransaction());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        stmt.bindLong(6, value.getAmount());
        stmt.bindLong(7, value.getQuantity());
      }
    };
    this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<AdsStatEntity>(database) {
      @Override
      public String createQuery() {
        // A null id is bound as NULL, and `id = NULL` is never true in SQLite, so such an entity
        // deletes no row.
        return "DELETE FROM `ads_stat` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, AdsStatEntity value) {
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
        final String _query = "DELETE FROM ads_stat";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<AdsStatEntity> items) {
    // setTransactionSuccessful() is reached only when the adapter call returns normally. endTransaction() runs in finally either way,
    // so a failure partway through the list skips setTransactionSuccessful().
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(items);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAllIn(final List<AdsStatEntity> items) {
    this.database.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity. An empty list deletes nothing but still
      // commits an empty transaction.
      deletionAdapter.handleMultiple(items);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement from acquire() is taken before beginTransaction() and handed back through release
    // after endTransaction(), whether or not execution threw.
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
  public Flowable<List<AdsStatEntity>> getAll() {
    // DESC puts the latest date_transaction first. SQLite sorts NULL below every other value, so
    // rows with no transaction date come last.
    final String _sql = "SELECT * FROM ads_stat ORDER BY date_transaction DESC";
    // The zero is the count of bind arguments, since the SQL has no placeholders. This pooled
    // query object is released only by finalize below, when the callable is garbage-collected.
    final androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable runs call() once for each subscription and emits a single list, then completes;
    // later table changes are not pushed to the subscriber.
    return Flowable.fromCallable(new Callable<List<AdsStatEntity>>() {
      @Override
      protected void finalize() {
        query.release();
      }

      @Override
      public List<AdsStatEntity> call() throws Exception {
        final Cursor _cursor = database.query(query);
        try {
          // Column indexes are looked up once per query rather than once per row.
          // getColumnIndexOrThrow fails the whole read if the result lacks any of these seven
          // columns.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("page");
          final int _cursorIndexOfDateFrom = _cursor.getColumnIndexOrThrow("date_from");
          final int _cursorIndexOfDateTo = _cursor.getColumnIndexOrThrow("date_to");
          final int _cursorIndexOfDateTransaction = _cursor.getColumnIndexOrThrow("date_transaction");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
          // Presized to the row count. An empty table yields an empty list, not null.
          final List<AdsStatEntity> _result = new ArrayList<AdsStatEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AdsStatEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final Date _tmpDateFrom;
            final Long _tmp;
            // isNull is tested first so that a NULL column reaches toDate as a null Long, not as a
            // number read from an empty cell.
            if (_cursor.isNull(_cursorIndexOfDateFrom)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateFrom);
            }
            _tmpDateFrom = dateConverter.toDate(_tmp);
            final Date _tmpDateTo;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDateTo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDateTo);
            }
            _tmpDateTo = dateConverter.toDate(_tmp_1);
            final Date _tmpDateTransaction;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDateTransaction)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDateTransaction);
            }
            _tmpDateTransaction = dateConverter.toDate(_tmp_2);
            final long _tmpAmount;
            _tmpAmount = _cursor.getLong(_cursorIndexOfAmount);
            final int _tmpQuantity;
            _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
            // The arguments follow the constructor's order: id, page, the three dates, amount,
            // quantity.
            _item = new AdsStatEntity(_tmpId,_tmpPage,_tmpDateFrom,_tmpDateTo,_tmpDateTransaction,_tmpAmount,_tmpQuantity);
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
  public Flowable<List<AdsStatEntity>> rawQuery(final androidx.sqlite.db.SupportSQLiteQuery query) {
    return Flowable.fromCallable(new Callable<List<AdsStatEntity>>() {
      @Override
      public List<AdsStatEntity> call() throws Exception {
        final Cursor _cursor = database.query(query);
        try {
          final List<AdsStatEntity> _result = new ArrayList<AdsStatEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AdsStatEntity _item;
            _item = __entityCursorConverter_comNortenoBannersappDataDbEntityAdsStatEntity(_cursor);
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
   * Looks each column up by name for every row. A missing column (index -1) leaves an object field
   * null and a numeric field zero. For example, a query that selects only id and amount yields
   * entities with page 0, all three dates null and quantity 0.
   */
  private AdsStatEntity __entityCursorConverter_comNortenoBannersappDataDbEntityAdsStatEntity(final Cursor cursor) {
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
    final Date _dateFrom;
    final int _columnIndexOfDateFrom = cursor.getColumnIndex("date_from");
    if (_columnIndexOfDateFrom == -1) {
      _dateFrom = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_columnIndexOfDateFrom)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_columnIndexOfDateFrom);
      }
      _dateFrom = dateConverter.toDate(_tmp);
    }
    final Date _dateTo;
    final int _columnIndexOfDateTo = cursor.getColumnIndex("date_to");
    if (_columnIndexOfDateTo == -1) {
      _dateTo = null;
    } else {
      final Long _tmp_1;
      if (cursor.isNull(_columnIndexOfDateTo)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_columnIndexOfDateTo);
      }
      _dateTo = dateConverter.toDate(_tmp_1);
    }
    final Date _dateTransaction;
    final int _columnIndexOfDateTransaction = cursor.getColumnIndex("date_transaction");
    if (_columnIndexOfDateTransaction == -1) {
      _dateTransaction = null;
    } else {
      final Long _tmp_2;
      if (cursor.isNull(_columnIndexOfDateTransaction)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getLong(_columnIndexOfDateTransaction);
      }
      _dateTransaction = dateConverter.toDate(_tmp_2);
    }
    final long _amount;
    final int _columnIndexOfAmount = cursor.getColumnIndex("amount");
    if (_columnIndexOfAmount == -1) {
      _amount = 0;
    } else {
      _amount = cursor.getLong(_columnIndexOfAmount);
    }
    final int _quantity;
    final int _columnIndexOfQuantity = cursor.getColumnIndex("quantity");
    if (_columnIndexOfQuantity == -1) {
      _quantity = 0;
    } else {
      _quantity = cursor.getInt(_columnIndexOfQuantity);
    }
    return new AdsStatEntity(_id,_page,_dateFrom,_dateTo,_dateTransaction,_amount,_quantity);
  }
}
