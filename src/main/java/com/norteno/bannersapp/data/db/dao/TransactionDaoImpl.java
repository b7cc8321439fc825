package com.norteno.bannersapp.data.db.dao;

import a.b.f_2;

import android.database.Cursor;

import com.norteno.bannersapp.data.db.converter.DateConverter;
import com.norteno.bannersapp.data.db.entity.TransactionEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps TransactionEntity to the transactions table. date is stored as a Long through
 * DateConverter.
 */
@SuppressWarnings("unchecked")
public final class TransactionDaoImpl implements TransactionDao {
  private final androidx.k.f database;

  private final androidx.k.c_2 insertionAdapter;

  private final androidx.k.b_2 deletionAdapter;

  private final DateConverter dateConverter = new DateConverter();

  private final androidx.k.j deleteAllStatement;

  public TransactionDaoImpl(androidx.k.f database) {
    this.database = database;
    this.insertionAdapter = new androidx.k.c_2<TransactionEntity>(database) {
      @Override
      public String a() {
        // Placeholders 1 to 6 follow this column list. A key collision replaces the stored row.
        return "INSERT OR REPLACE INTO `transactions`(`id`,`page`,`amount`,`type`,`date`,`comment`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void a(androidx.l.a.f stmt, TransactionEntity value) {
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
        // page, amount and type are primitives bound without a null branch. Only id, date and
        // comment can be left empty.
        stmt.a(2, value.getPage());
        stmt.a(3, value.getAmount());
        stmt.a(4, value.getType());
        final Long _tmp;
        _tmp = dateConverter.fromDate(value.getDate());
        if (_tmp == null) {
          stmt.a(5);
        } else {
          stmt.a(5, _tmp);
        }
        if (value.getComment() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getComment());
        }
      }
    };
    this.deletionAdapter = new androidx.k.b_2<TransactionEntity>(database) {
      @Override
      public String a() {
        // id = NULL matches no row in SQL, so an entity with a null id deletes nothing.
        return "DELETE FROM `transactions` WHERE `id` = ?";
      }

      @Override
      public void a(androidx.l.a.f stmt, TransactionEntity value) {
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
        final String _query = "DELETE FROM transactions";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<TransactionEntity> transactions) {
    // i() runs only after every entity in the list was bound and executed. g() runs in finally
    // even on failure.
    this.database.f();
    try {
      insertionAdapter.a(transactions);
      this.database.i();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void deleteAllIn(final List<TransactionEntity> transactions) {
    this.database.f();
    try {
      deletionAdapter.a(transactions);
      this.database.i();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is handed back through deleteAllStatement.a after g(), even if execution
    // threw.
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
  public f_2<List<TransactionEntity>> getAll() {
    // Newest first. Undated rows sort last because SQLite treats NULL as the lowest value.
    final String _sql = "SELECT * FROM transactions ORDER BY date DESC";
    final androidx.k.i query = androidx.k.i.a(_sql, 0);
    return f_2.a(new Callable<List<TransactionEntity>>() {
      @Override
      protected void finalize() {
        query.a();
      }

      @Override
      public List<TransactionEntity> call() throws Exception {
        final Cursor _cursor = database.a(query);
        try {
          // These lookups throw when the table lacks a column, so a dropped or renamed column
          // fails here rather than yielding defaults.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("page");
          final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
          final List<TransactionEntity> _result = new ArrayList<TransactionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TransactionEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final float _tmpAmount;
            // amount is read through getFloat, so it comes back as a float however it was stored.
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final Date _tmpDate;
            final Long _tmp;
            // Without this check an empty date column would be read as a number. toDate gets null
            // instead.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = dateConverter.toDate(_tmp);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            _item = new TransactionEntity(_tmpId,_tmpPage,_tmpAmount,_tmpType,_tmpDate,_tmpComment);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a read error in the loop does not leave the cursor open.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public f_2<List<TransactionEntity>> rawQuery(final androidx.l.a.e query) {
    return f_2.a(new Callable<List<TransactionEntity>>() {
      @Override
      public List<TransactionEntity> call() throws Exception {
        final Cursor _cursor = database.a(query);
        try {
          final List<TransactionEntity> _result = new ArrayList<TransactionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TransactionEntity _item;
            _item = __TransactionEntity_readEntity_transactionsRepo(_cursor);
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
   * Fallback reader for rawQuery. A column missing from the result gives null for id, date and
   * comment and 0 for page, amount and type.
   */
  private TransactionEntity __TransactionEntity_readEntity_transactionsRepo(final Cursor cursor) {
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
