package com.norteno.bannersapp.data.db.dao;

import a.b.f_2;

import android.database.Cursor;

import com.norteno.bannersapp.data.db.converter.DateConverter;
import com.norteno.bannersapp.data.db.entity.AdsStatEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps AdsStatEntity to the ads_stat table. The three dates are stored as Long values through
 * DateConverter.
 */
@SuppressWarnings("unchecked")
public final class AdsStatDaoImpl implements AdsStatDao {
  private final androidx.k.f database;

  private final androidx.k.c_2 insertionAdapter;

  private final androidx.k.b_2 deletionAdapter;

  private final DateConverter dateConverter = new DateConverter();

  private final androidx.k.j deleteAllStatement;

  public AdsStatDaoImpl(androidx.k.f database) {
    this.database = database;
    // Placeholder positions 1 to 7 follow the column list in the SQL string. A new column must go
    // into the string and the bind order together.
    this.insertionAdapter = new androidx.k.c_2<AdsStatEntity>(database) {
      @Override
      public String a() {
        // INSERT OR REPLACE overwrites a row that collides on a key instead of failing. Inserting
        // the same id twice leaves one row holding the later values.
        return "INSERT OR REPLACE INTO `ads_stat`(`id`,`page`,`date_from`,`date_to`,`date_transaction`,`amount`,`quantity`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void a(androidx.l.a.f stmt, AdsStatEntity value) {
        // A null id is bound through the one-argument call rather than passed on as a value.
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
        // page, amount and quantity are primitives, so they are bound directly with no null
        // branch.
        stmt.a(2, value.getPage());
        final Long _tmp;
        // When the converter returns null, the one-argument bind leaves the column empty.
        _tmp = dateConverter.fromDate(value.getDateFrom());
        if (_tmp == null) {
          stmt.a(3);
        } else {
          stmt.a(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = dateConverter.fromDate(value.getDateTo());
        if (_tmp_1 == null) {
          stmt.a(4);
        } else {
          stmt.a(4, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = dateConverter.fromDate(value.getDateTransaction());
        if (_tmp_2 == null) {
          stmt.a(5);
        } else {
          stmt.a(5, _tmp_2);
        }
        stmt.a(6, value.getAmount());
        stmt.a(7, value.getQuantity());
      }
    };
    this.deletionAdapter = new androidx.k.b_2<AdsStatEntity>(database) {
      @Override
      public String a() {
        // With a null id the condition becomes id = NULL, which matches no row in SQL, so that
        // entity deletes nothing.
        return "DELETE FROM `ads_stat` WHERE `id` = ?";
      }

      @Override
      public void a(androidx.l.a.f stmt, AdsStatEntity value) {
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
      }
    };
    this.deleteAllStatement = new androidx.k.j(database) {
      @Override
      public String a() {
        final String _query = "DELETE FROM ads_stat";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<AdsStatEntity> systems) {
    // i() is reached only when the adapter call returns normally. g() runs in finally either way,
    // so a failure partway through the list skips i().
    this.database.f();
    try {
      insertionAdapter.a(systems);
      this.database.i();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void deleteAllIn(final List<AdsStatEntity> systems) {
    this.database.f();
    try {
      deletionAdapter.a(systems);
      this.database.i();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void deleteAll() {
    // The statement from c() is taken before f() and handed back to deleteAllStatement.a after
    // g(), whether or not execution threw.
    final androidx.l.a.f _stmt = deleteAllStatement.c();
    this.database.f();
    try {
      _stmt.a();
      this.database.i();
    } finally {
      this.database.g();
      deleteAllStatement.a(_stmt);
    }
  }

  @Override
  public f_2<List<AdsStatEntity>> getAll() {
    // Newest first. SQLite orders NULL as the smallest value, so rows without date_transaction
    // come last.
    final String _sql = "SELECT * FROM ads_stat ORDER BY date_transaction DESC";
    final androidx.k.i query = androidx.k.i.a(_sql, 0);
    // The query is built once and shared by every call() of the returned Callable. finalize runs
    // only when the Callable itself is collected.
    return f_2.a(new Callable<List<AdsStatEntity>>() {
      @Override
      protected void finalize() {
        query.a();
      }

      @Override
      public List<AdsStatEntity> call() throws Exception {
        final Cursor _cursor = database.a(query);
        try {
          // A column missing from the table throws IllegalArgumentException here, unlike the
          // lookup on the rawQuery path.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("page");
          final int _cursorIndexOfDateFrom = _cursor.getColumnIndexOrThrow("date_from");
          final int _cursorIndexOfDateTo = _cursor.getColumnIndexOrThrow("date_to");
          final int _cursorIndexOfDateTransaction = _cursor.getColumnIndexOrThrow("date_transaction");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
          // An empty table yields an empty list, not null.
          final List<AdsStatEntity> _result = new ArrayList<AdsStatEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AdsStatEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final Date _tmpDateFrom;
            final Long _tmp;
            // The isNull check stops an empty column from being read as a number by getLong, so
            // toDate receives null.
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
            _item = new AdsStatEntity(_tmpId,_tmpPage,_tmpDateFrom,_tmpDateTo,_tmpDateTransaction,_tmpAmount,_tmpQuantity);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so an error inside the loop does not leave the cursor open.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public f_2<List<AdsStatEntity>> rawQuery(final androidx.l.a.e query) {
    return f_2.a(new Callable<List<AdsStatEntity>>() {
      @Override
      public List<AdsStatEntity> call() throws Exception {
        final Cursor _cursor = database.a(query);
        try {
          final List<AdsStatEntity> _result = new ArrayList<AdsStatEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AdsStatEntity _item;
            _item = __AdsStatEntity_readEntity_infosArticles(_cursor);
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
   * Used by rawQuery, whose projection the caller chooses. An absent column gives null for objects
   * and 0 for primitives instead of an error.
   */
  private AdsStatEntity __AdsStatEntity_readEntity_infosArticles(final Cursor cursor) {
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
