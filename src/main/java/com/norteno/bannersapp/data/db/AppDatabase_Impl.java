/*
 * Builds and opens the app's SQLite database through Room: createOpenHelper wraps a RoomOpenHelper
 * delegate that creates seven tables, checks their shape after a migration and configures each
 * opened connection. The same seven table names appear in dropAllTables, clearAllTables,
 * validateMigration and the invalidation tracker, so a table added in one place must be added in
 * all of them. The DAO accessors build each DAO lazily and only once, under the database's
 * monitor, and pass it this database. clearAllTables empties every table in one transaction, then
 * checkpoints and vacuums the file.
 */
package com.norteno.bannersapp.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norteno.bannersapp.data.db.dao.AdsStatDao;
import com.norteno.bannersapp.data.db.dao.AdsStatDaoImpl;
import com.norteno.bannersapp.data.db.dao.BannerDao;
import com.norteno.bannersapp.data.db.dao.BannerDaoImpl;
import com.norteno.bannersapp.data.db.dao.TransactionDao;
import com.norteno.bannersapp.data.db.dao.TransactionDaoImpl;
import com.norteno.bannersapp.data.db.dao.UserDao;
import com.norteno.bannersapp.data.db.dao.UserDaoImpl;
import com.norteno.bannersapp.data.db.dao.WithdrawDao;
import com.norteno.bannersapp.data.db.dao.WithdrawDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field stays null until its accessor first runs. Being volatile lets the accessor's
   * unlocked null check see a DAO published by another thread only after it is fully constructed.
   */
  private volatile UserDao _userDao;

  private volatile AdsStatDao _adsStatDao;

  private volatile TransactionDao _transactionDao;

  private volatile BannerDao _bannerDao;

  private volatile WithdrawDao _withdrawDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 given to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to decide whether to create the tables, or to run migrations and
    // then validateMigration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Column types and NOT NULL clauses here must mirror the TableInfo.Column entries checked
        // in validateMigration. Each table has a single-column primary key on id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `withdraws` (`id` TEXT NOT NULL, `page` INTEGER NOT NULL, `amount` INTEGER NOT NULL, `wallet` TEXT NOT NULL, `status` INTEGER NOT NULL, `date` INTEGER NOT NULL, `comment` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transactions` (`id` TEXT NOT NULL, `page` INTEGER NOT NULL, `amount` REAL NOT NULL, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `comment` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ads_stat` (`id` TEXT NOT NULL, `page` INTEGER NOT NULL, `date_from` INTEGER, `date_to` INTEGER, `date_transaction` INTEGER, `amount` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `banners` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `sitePath` TEXT NOT NULL, `uri` TEXT, `date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `birth_date` INTEGER, `is_questionnaire` INTEGER NOT NULL, `day_available` INTEGER NOT NULL, `day_quantity` INTEGER NOT NULL, `amount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // daily_stat rows are removed when their users row is deleted, but only on connections
        // where foreign keys are switched on, which onOpen does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `daily_stat` (`id` TEXT NOT NULL, `userId` TEXT, `week_day_number` INTEGER, `day_available` INTEGER, `day_quantity` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index name must equal the Index name given for daily_stat in validateMigration, or
        // validation after a migration fails.
        _db.execSQL("CREATE  INDEX `index_daily_stat_userId` ON `daily_stat` (`userId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `questionnaire` (`id` INTEGER NOT NULL, `userId` INTEGER, `genderId` INTEGER, `marriageStatusId` INTEGER, `countryId` TEXT, `stateId` TEXT, `cityId` TEXT, `educationId` INTEGER, `languageId` TEXT, `professionId` TEXT, `levelExperienceId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_questionnaire_userId` ON `questionnaire` (`userId`)");
        // room_master_table keeps one row under the fixed id 42. Its identity_hash must equal the
        // first hash string passed to RoomOpenHelper, and INSERT OR REPLACE keeps it a single row
        // if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"218df5d09b4166b6b8538e7208ccd977\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Only the seven entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `withdraws`");
        _db.execSQL("DROP TABLE IF EXISTS `transactions`");
        _db.execSQL("DROP TABLE IF EXISTS `ads_stat`");
        _db.execSQL("DROP TABLE IF EXISTS `banners`");
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `daily_stat`");
        _db.execSQL("DROP TABLE IF EXISTS `questionnaire`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a brand-new database. mCallbacks is null when no callbacks
        // were registered, hence the check; callbacks are invoked in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The open connection is recorded on the database object before the tracker setup and the
        // callbacks below run.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection so that writes to the tracked
        // tables can be reported to observers.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // For each table an expected TableInfo is built from Column(name, type, notNull,
        // primaryKeyPosition) entries, then compared with TableInfo.read of the real schema.
        // Position 1 marks the first primary-key column and 0 a non-key column; for example id
        // here is TEXT, not null, key position 1.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsWithdraws = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsWithdraws.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsWithdraws.put("page", new androidx.room.util.TableInfo.Column("page", "INTEGER", true, 0));
        _columnsWithdraws.put("amount", new androidx.room.util.TableInfo.Column("amount", "INTEGER", true, 0));
        _columnsWithdraws.put("wallet", new androidx.room.util.TableInfo.Column("wallet", "TEXT", true, 0));
        _columnsWithdraws.put("status", new androidx.room.util.TableInfo.Column("status", "INTEGER", true, 0));
        _columnsWithdraws.put("date", new androidx.room.util.TableInfo.Column("date", "INTEGER", true, 0));
        _columnsWithdraws.put("comment", new androidx.room.util.TableInfo.Column("comment", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysWithdraws = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesWithdraws = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoWithdraws = new androidx.room.util.TableInfo("withdraws", _columnsWithdraws, _foreignKeysWithdraws, _indicesWithdraws);
        final androidx.room.util.TableInfo _existingWithdraws = androidx.room.util.TableInfo.read(_db, "withdraws");
        // Any difference in a column's type, nullability or key position, or in foreign keys or
        // indices, fails equals. For example, if a migration made withdraws.comment NOT NULL, the
        // found column has notNull true against the expected false and this throws, with both
        // descriptions in the message.
        if (! _infoWithdraws.equals(_existingWithdraws)) {
          throw new IllegalStateException("Migration didn't properly handle withdraws(com.norteno.bannersapp.data.db.entity.WithdrawEntity).\n"
                  + " Expected:\n" + _infoWithdraws + "\n"
                  + " Found:\n" + _existingWithdraws);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTransactions = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsTransactions.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsTransactions.put("page", new androidx.room.util.TableInfo.Column("page", "INTEGER", true, 0));
        // amount is REAL here, unlike the INTEGER amount columns of withdraws, ads_stat and users,
        // so a migration must keep this column REAL.
        _columnsTransactions.put("amount", new androidx.room.util.TableInfo.Column("amount", "REAL", true, 0));
        _columnsTransactions.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTransactions.put("date", new androidx.room.util.TableInfo.Column("date", "INTEGER", true, 0));
        _columnsTransactions.put("comment", new androidx.room.util.TableInfo.Column("comment", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTransactions = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTransactions = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTransactions = new androidx.room.util.TableInfo("transactions", _columnsTransactions, _foreignKeysTransactions, _indicesTransactions);
        final androidx.room.util.TableInfo _existingTransactions = androidx.room.util.TableInfo.read(_db, "transactions");
        if (! _infoTransactions.equals(_existingTransactions)) {
          throw new IllegalStateException("Migration didn't properly handle transactions(com.norteno.bannersapp.data.db.entity.TransactionEntity).\n"
                  + " Expected:\n" + _infoTransactions + "\n"
                  + " Found:\n" + _existingTransactions);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsAdsStat = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsAdsStat.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsAdsStat.put("page", new androidx.room.util.TableInfo.Column("page", "INTEGER", true, 0));
        // The three date columns are the only nullable ones in ads_stat; every other column has
        // notNull true.
        _columnsAdsStat.put("date_from", new androidx.room.util.TableInfo.Column("date_from", "INTEGER", false, 0));
        _columnsAdsStat.put("date_to", new androidx.room.util.TableInfo.Column("date_to", "INTEGER", false, 0));
        _columnsAdsStat.put("date_transaction", new androidx.room.util.TableInfo.Column("date_transaction", "INTEGER", false, 0));
        _columnsAdsStat.put("amount", new androidx.room.util.TableInfo.Column("amount", "INTEGER", true, 0));
        _columnsAdsStat.put("quantity", new androidx.room.util.TableInfo.Column("quantity", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAdsStat = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesAdsStat = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoAdsStat = new androidx.room.util.TableInfo("ads_stat", _columnsAdsStat, _foreignKeysAdsStat, _indicesAdsStat);
        final androidx.room.util.TableInfo _existingAdsStat = androidx.room.util.TableInfo.read(_db, "ads_stat");
        if (! _infoAdsStat.equals(_existingAdsStat)) {
          throw new IllegalStateException("Migration didn't properly handle ads_stat(com.norteno.bannersapp.data.db.entity.AdsStatEntity).\n"
                  + " Expected:\n" + _infoAdsStat + "\n"
                  + " Found:\n" + _existingAdsStat);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBanners = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsBanners.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsBanners.put("path", new androidx.room.util.TableInfo.Column("path", "TEXT", true, 0));
        _columnsBanners.put("sitePath", new androidx.room.util.TableInfo.Column("sitePath", "TEXT", true, 0));
        _columnsBanners.put("uri", new androidx.room.util.TableInfo.Column("uri", "TEXT", false, 0));
        _columnsBanners.put("date", new androidx.room.util.TableInfo.Column("date", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBanners = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesBanners = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoBanners = new androidx.room.util.TableInfo("banners", _columnsBanners, _foreignKeysBanners, _indicesBanners);
        final androidx.room.util.TableInfo _existingBanners = androidx.room.util.TableInfo.read(_db, "banners");
        if (! _infoBanners.equals(_existingBanners)) {
          throw new IllegalStateException("Migration didn't properly handle banners(com.norteno.bannersapp.data.db.entity.BannerEntity).\n"
                  + " Expected:\n" + _infoBanners + "\n"
                  + " Found:\n" + _existingBanners);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUsers = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsUsers.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsUsers.put("username", new androidx.room.util.TableInfo.Column("username", "TEXT", true, 0));
        _columnsUsers.put("birth_date", new androidx.room.util.TableInfo.Column("birth_date", "INTEGER", false, 0));
        _columnsUsers.put("is_questionnaire", new androidx.room.util.TableInfo.Column("is_questionnaire", "INTEGER", true, 0));
        _columnsUsers.put("day_available", new androidx.room.util.TableInfo.Column("day_available", "INTEGER", true, 0));
        _columnsUsers.put("day_quantity", new androidx.room.util.TableInfo.Column("day_quantity", "INTEGER", true, 0));
        _columnsUsers.put("amount", new androidx.room.util.TableInfo.Column("amount", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesUsers = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoUsers = new androidx.room.util.TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final androidx.room.util.TableInfo _existingUsers = androidx.room.util.TableInfo.read(_db, "users");
        if (! _infoUsers.equals(_existingUsers)) {
          throw new IllegalStateException("Migration didn't properly handle users(com.norteno.bannersapp.data.db.entity.UserEntity).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDailyStat = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsDailyStat.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsDailyStat.put("userId", new androidx.room.util.TableInfo.Column("userId", "TEXT", false, 0));
        _columnsDailyStat.put("week_day_number", new androidx.room.util.TableInfo.Column("week_day_number", "INTEGER", false, 0));
        _columnsDailyStat.put("day_available", new androidx.room.util.TableInfo.Column("day_available", "INTEGER", false, 0));
        _columnsDailyStat.put("day_quantity", new androidx.room.util.TableInfo.Column("day_quantity", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDailyStat = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        // ForeignKey takes the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns, matching the CASCADE and NO ACTION clauses in
        // createAllTables.
        _foreignKeysDailyStat.add(new androidx.room.util.TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",Arrays.asList("userId"),Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDailyStat = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // false marks a non-unique index, matching the plain CREATE INDEX. The name must match
        // exactly.
        _indicesDailyStat.add(new androidx.room.util.TableInfo.Index("index_daily_stat_userId", false, Arrays.asList("userId")));
        final androidx.room.util.TableInfo _infoDailyStat = new androidx.room.util.TableInfo("daily_stat", _columnsDailyStat, _foreignKeysDailyStat, _indicesDailyStat);
        final androidx.room.util.TableInfo _existingDailyStat = androidx.room.util.TableInfo.read(_db, "daily_stat");
        if (! _infoDailyStat.equals(_existingDailyStat)) {
          throw new IllegalStateException("Migration didn't properly handle daily_stat(com.norteno.bannersapp.data.db.entity.DailyStatEntity).\n"
                  + " Expected:\n" + _infoDailyStat + "\n"
                  + " Found:\n" + _existingDailyStat);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsQuestionnaire = new HashMap<String, androidx.room.util.TableInfo.Column>(11);
        // questionnaire is the one table whose id is INTEGER rather than TEXT. Its userId is
        // declared INTEGER as well, and the expected types must stay as written in
        // createAllTables.
        _columnsQuestionnaire.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuestionnaire.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", false, 0));
        _columnsQuestionnaire.put("genderId", new androidx.room.util.TableInfo.Column("genderId", "INTEGER", false, 0));
        _columnsQuestionnaire.put("marriageStatusId", new androidx.room.util.TableInfo.Column("marriageStatusId", "INTEGER", false, 0));
        _columnsQuestionnaire.put("countryId", new androidx.room.util.TableInfo.Column("countryId", "TEXT", false, 0));
        _columnsQuestionnaire.put("stateId", new androidx.room.util.TableInfo.Column("stateId", "TEXT", false, 0));
        _columnsQuestionnaire.put("cityId", new androidx.room.util.TableInfo.Column("cityId", "TEXT", false, 0));
        _columnsQuestionnaire.put("educationId", new androidx.room.util.TableInfo.Column("educationId", "INTEGER", false, 0));
        _columnsQuestionnaire.put("languageId", new androidx.room.util.TableInfo.Column("languageId", "TEXT", false, 0));
        _columnsQuestionnaire.put("professionId", new androidx.room.util.TableInfo.Column("professionId", "TEXT", false, 0));
        _columnsQuestionnaire.put("levelExperienceId", new androidx.room.util.TableInfo.Column("levelExperienceId", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysQuestionnaire = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysQuestionnaire.add(new androidx.room.util.TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",Arrays.asList("userId"),Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesQuestionnaire = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesQuestionnaire.add(new androidx.room.util.TableInfo.Index("index_questionnaire_userId", false, Arrays.asList("userId")));
        final androidx.room.util.TableInfo _infoQuestionnaire = new androidx.room.util.TableInfo("questionnaire", _columnsQuestionnaire, _foreignKeysQuestionnaire, _indicesQuestionnaire);
        final androidx.room.util.TableInfo _existingQuestionnaire = androidx.room.util.TableInfo.read(_db, "questionnaire");
        if (! _infoQuestionnaire.equals(_existingQuestionnaire)) {
          throw new IllegalStateException("Migration didn't properly handle questionnaire(com.norteno.bannersapp.data.db.entity.QuestionnaireEntity).\n"
                  + " Expected:\n" + _infoQuestionnaire + "\n"
                  + " Found:\n" + _existingQuestionnaire);
        }
      }
    }, "218df5d09b4166b6b8538e7208ccd977", "85d77fadbb9cec2c5d5ce9c5e9a5c3db");
    // The helper takes the configured database name and uses the RoomOpenHelper as its callback,
    // so create, upgrade and open events all pass through the delegate above. The factory from the
    // configuration chooses the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries,
    // so callers normally run this on a background thread.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes commit together: setTransactionSuccessful is reached only if every
      // DELETE succeeds, and otherwise endTransaction rolls them all back.
      super.beginTransaction();
      // Deferred so that the cascading daily_stat and questionnaire rows may go in any order.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `withdraws`");
      _db.execSQL("DELETE FROM `transactions`");
      _db.execSQL("DELETE FROM `ads_stat`");
      _db.execSQL("DELETE FROM `banners`");
      // With foreign keys on, deleting users also cascades into daily_stat and questionnaire. The
      // explicit deletes that follow still empty those two tables.
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `daily_stat`");
      _db.execSQL("DELETE FROM `questionnaire`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If this call ran inside an outer transaction
      // that is still open after endTransaction, the file is left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Tracks the same seven tables. A name missing here would leave observers of that table
    // without change notifications.
    return new androidx.room.InvalidationTracker(this, "withdraws","transactions","ads_stat","banners","users","daily_stat","questionnaire");
  }

  @Override
  public AdsStatDao adsStatDao() {
    // Double-checked lazy creation: once the field is set, the fast path returns without locking.
    // Inside the lock the null test is repeated, so two threads racing here still build only one
    // AdsStatDaoImpl.
    if (_adsStatDao != null) {
      return _adsStatDao;
    } else {
      synchronized(this) {
        if(_adsStatDao == null) {
          _adsStatDao = new AdsStatDaoImpl(this);
        }
        return _adsStatDao;
      }
    }
  }

  @Override
  public BannerDao bannerDao() {
    // Same double-checked pattern as adsStatDao, locking on this database object, so DAO creation
    // waits on any other code synchronized on it.
    if (_bannerDao != null) {
      return _bannerDao;
    } else {
      synchronized(this) {
        if(_bannerDao == null) {
          _bannerDao = new BannerDaoImpl(this);
        }
        return _bannerDao;
      }
    }
  }

  @Override
  public TransactionDao transactionDao() {
    // Same lazy, single-instance creation; TransactionDaoImpl receives this database.
    if (_transactionDao != null) {
      return _transactionDao;
    } else {
      synchronized(this) {
        if(_transactionDao == null) {
          _transactionDao = new TransactionDaoImpl(this);
        }
        return _transactionDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Lazily built once under the database's lock, like the other DAO accessors.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          // userDao() is backed by UserDaoImpl, and the same instance is returned on every
          // later call.
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public WithdrawDao withdrawDao() {
    // Repeats the double-checked creation used by every DAO accessor here.
    if (_withdrawDao != null) {
      return _withdrawDao;
    } else {
      synchronized(this) {
        if(_withdrawDao == null) {
          // This is backed by WithdrawDaoImpl, built once and reused like the other DAOs.
          _withdrawDao = new WithdrawDaoImpl(this);
        }
        return _withdrawDao;
      }
    }
  }
}
