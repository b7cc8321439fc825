/*
 * Maps BannerEntity objects to and from the banners table through a Room database. Inserts,
 * deletes by id and the delete-all run each inside one transaction, using adapters and a shared
 * statement built once in the constructor. getAll yields at most the newest banner by date, while
 * rawQuery runs caller-supplied SQL and maps rows through a converter that tolerates missing
 * columns. UriConverter and DateConverter instances are shared by the insert binder and both read
 * paths, so values are stored and restored through the same conversions.
 */
package com.norteno.bannersapp.data.db.dao;

import io.reactivex.Flowable;

import android.database.Cursor;
import android.net.Uri;

import com.norteno.bannersapp.data.db.converter.DateConverter;
import com.norteno.bannersapp.data.db.converter.UriConverter;
import com.norteno.bannersapp.data.db.entity.BannerEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class BannerDaoImpl implements BannerDao {
  /**
   * Every adapter, statement and query in this class runs against this database, and each write
   * opens and closes its transaction on it.
   */
  private final androidx.room.RoomDatabase database;

  /**
   * Compiled once; insertAll passes it the whole list, and it binds and executes the INSERT once
   * per banner.
   */
  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  /**
   * Binds only the id, so deleteAllIn matches rows by id alone.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter deletionAdapter;

  /**
   * Turns the banner's Uri into stored text and back again; the insert binder and both readers
   * share it.
   */
  private final UriConverter uriConverter = new UriConverter();

  private final DateConverter dateConverter = new DateConverter();

  /**
   * One reusable compiled DELETE. Each acquire in deleteAll is matched by a release.
   */
  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  public BannerDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<BannerEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a key conflict into an overwrite of the existing row instead of an
        // error. Placeholders 1 to 5 follow the column order used by bind.
        return "INSERT OR REPLACE INTO `banners`(`id`,`path`,`sitePath`,`uri`,`date`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, BannerEntity value) {
        // Every field here is an object, so each one takes bindNull when null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        if (value.getSitePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSitePath());
        }
        final String _tmp;
        // The Uri is stored as the converter's string form, so the column holds text rather than a
        // Uri object.
        _tmp = uriConverter.fromUri(value.getUri());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = dateConverter.fromDate(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
      }
    };
    this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<BannerEntity>(database) {
      @Override
      public String createQuery() {
        // A banner with a null id binds NULL, and `id = NULL` is never true in SQLite, so it
        // removes no row.
        return "DELETE FROM `banners` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, BannerEntity value) {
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
        final String _query = "DELETE FROM banners";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<BannerEntity> banners) {
    // If the adapter throws, setTransactionSuccessful() is skipped but endTransaction() still runs from finally.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(banners);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAllIn(final List<BannerEntity> banners) {
    this.database.beginTransaction();
    try {
      // handleMultiple executes the DELETE once per banner. An empty list commits an empty
      // transaction.
      deletionAdapter.handleMultiple(banners);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is returned through deleteAllStatement.release in finally, after endTransaction(), on success and
    // failure alike.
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
  public Flowable<List<BannerEntity>> getAll() {
    // LIMIT 1 keeps only the first row after sorting, so the list holds at most one banner, the
    // one with the latest date. SQLite sorts NULL lowest, so a banner with no date is returned
    // only if every banner lacks one. An empty table gives an empty list.
    final String _sql = "SELECT * FROM banners ORDER BY date DESC LIMIT 1";
    // Zero bind arguments, since the SQL has no placeholders. The pooled query is released only by
    // finalize, when the callable is garbage-collected.
    final androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs once per subscription, and the Flowable emits one list and completes.
    return Flowable.fromCallable(new Callable<List<BannerEntity>>() {
      @Override
      protected void finalize() {
        query.release();
      }

      @Override
      public List<BannerEntity> call() throws Exception {
        final Cursor _cursor = database.query(query);
        try {
          // Indexes are resolved once before the loop; a column missing from the result throws and
          // fails the read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfSitePath = _cursor.getColumnIndexOrThrow("sitePath");
          final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final List<BannerEntity> _result = new ArrayList<BannerEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BannerEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpSitePath;
            _tmpSitePath = _cursor.getString(_cursorIndexOfSitePath);
            final Uri _tmpUri;
            final String _tmp;
            // Unlike the date below, the text goes to toUri with no isNull test first, so a NULL
            // column is left to the converter.
            _tmp = _cursor.getString(_cursorIndexOfUri);
            _tmpUri = uriConverter.toUri(_tmp);
            final Date _tmpDate;
            final Long _tmp_1;
            // The isNull check lets a NULL date reach toDate as a null Long rather than as a
            // number.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = dateConverter.toDate(_tmp_1);
            _item = new BannerEntity(_tmpId,_tmpPath,_tmpSitePath,_tmpUri,_tmpDate);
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
  public Flowable<List<BannerEntity>> rawQuery(final androidx.sqlite.db.SupportSQLiteQuery query) {
    return Flowable.fromCallable(new Callable<List<BannerEntity>>() {
      @Override
      public List<BannerEntity> call() throws Exception {
        final Cursor _cursor = database.query(query);
        try {
          final List<BannerEntity> _result = new ArrayList<BannerEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BannerEntity _item;
            _item = __entityCursorConverter_comNortenoBannersappDataDbEntityBannerEntity(_cursor);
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
   * Resolves each column by name for every row. Where getColumnIndex returns -1, that field
   * becomes null. For example, a query selecting only id and path yields banners whose sitePath,
   * uri and date are all null.
   */
  private BannerEntity __entityCursorConverter_comNortenoBannersappDataDbEntityBannerEntity(final Cursor cursor) {
    final String _id;
    final int _columnIndexOfId = cursor.getColumnIndex("id");
    if (_columnIndexOfId == -1) {
      _id = null;
    } else {
      _id = cursor.getString(_columnIndexOfId);
    }
    final String _path;
    final int _columnIndexOfPath = cursor.getColumnIndex("path");
    if (_columnIndexOfPath == -1) {
      _path = null;
    } else {
      _path = cursor.getString(_columnIndexOfPath);
    }
    final String _sitePath;
    final int _columnIndexOfSitePath = cursor.getColumnIndex("sitePath");
    if (_columnIndexOfSitePath == -1) {
      _sitePath = null;
    } else {
      _sitePath = cursor.getString(_columnIndexOfSitePath);
    }
    final Uri _uri;
    final int _columnIndexOfUri = cursor.getColumnIndex("uri");
    if (_columnIndexOfUri == -1) {
      _uri = null;
    } else {
      final String _tmp;
      _tmp = cursor.getString(_columnIndexOfUri);
      _uri = uriConverter.toUri(_tmp);
    }
    final Date _date;
    final int _columnIndexOfDate = cursor.getColumnIndex("date");
    if (_columnIndexOfDate == -1) {
      _date = null;
    } else {
      final Long _tmp_1;
      if (cursor.isNull(_columnIndexOfDate)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_columnIndexOfDate);
      }
      _date = dateConverter.toDate(_tmp_1);
    }
    return new BannerEntity(_id,_path,_sitePath,_uri,_date);
  }
}
