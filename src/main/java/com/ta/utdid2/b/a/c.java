/*
 * Keeps one key-value store in two places, the app's private SharedPreferences and a copy opened
 * from a folder under external storage, and keeps them in step. The constructor checks the storage
 * state, opens the external copy and compares "t" stamps, or "t2" stamps in merge mode, to
 * overwrite one copy with the other. putString and remove stage each change in both editors.
 * commit writes them, stamps "t" outside merge mode, reloads the copies, and attaches the external
 * copy if storage has become mounted since. getString reads local first and falls back to the
 * external copy.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Map;

public class c {
   // name of the preferences file
   private String fileName = "";
   // directory below external storage holding the copy
   private String dirName = "";
   private boolean primarilyLocal = false;
   // external storage readable
   private boolean externalReadable = false;
   // external storage writable
   private boolean externalWritable = false;
   // local preferences and their pending editor
   private SharedPreferences localPrefs = null;
   // preferences kept on external storage and their pending editor
   private b externalPrefs = null;
   /**
    * Opened lazily by openEditors and not cleared by commit, so later edits reuse them.
    */
   private SharedPreferences.Editor localEditor = null;
   private b.a_2 externalEditor = null;
   private Context mContext = null;
   private d externalFolder = null;
   // when set, the two copies are synchronized by "t2" instead of "t"
   private boolean mergeMode = false;

   /**
    * With a null context there is no local copy and no external copy is opened, and every later
    * operation skips the missing side.
    */
   public c(Context context, String dir, String name, boolean primarilyLocal, boolean mergeMode) {
      this.primarilyLocal = primarilyLocal;
      this.mergeMode = mergeMode;
      this.fileName = name;
      this.dirName = dir;
      this.mContext = context;
      long localTime = 0L;
      if(context != null) {
         this.localPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
         localTime = this.localPrefs.getLong("t", 0L);
      }

      String state = null;

      // If the state cannot be read it stays null and is treated like unmounted storage.
      try {
         state = Environment.getExternalStorageState();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      if(f.isEmpty(state)) {
         this.externalWritable = false;
         this.externalReadable = false;
      } else if(state.equals(Environment.MEDIA_MOUNTED)) {
         this.externalWritable = true;
         this.externalReadable = true;
      } else if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
         this.externalReadable = true;
         this.externalWritable = false;
      } else {
         this.externalWritable = false;
         this.externalReadable = false;
      }

      // stamps of both copies, compared below to decide whether "t2" is written
      long localStamp = localTime;
      long externalStamp = 0L;
      // An external copy is opened only with a context, because reconciliation reads localPrefs,
      // and only with a non-empty directory name.
      if((this.externalReadable || this.externalWritable) && context != null && !f.isEmpty(dir)) {
         this.externalFolder = this.openExternalFolder(dir);
         if(this.externalFolder != null) {
            try {
               this.externalPrefs = this.externalFolder.a(name, 0);
               long externalTime = this.externalPrefs.getLong("t", 0L);
               externalStamp = externalTime;
               // In merge mode the smaller nonzero "t2" wins: local 100 and external 200 copy
               // local over external. A copy stamped 0 is filled from the other, and equal stamps,
               // including both 0, copy local to external.
               if(mergeMode) {
                  localStamp = this.localPrefs.getLong("t2", 0L);
                  externalStamp = this.externalPrefs.getLong("t2", 0L);
                  if(localStamp < externalStamp && localStamp > 0L) {
                     this.copyToExternal(this.localPrefs, this.externalPrefs);
                     // Reopened after the copy so the field reflects what was just written.
                     this.externalPrefs = this.externalFolder.a(name, 0);
                  } else if(localStamp > externalStamp && externalStamp > 0L) {
                     this.copyToLocal(this.externalPrefs, this.localPrefs);
                     this.localPrefs = this.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                  } else if(localStamp == 0L && externalStamp > 0L) {
                     this.copyToLocal(this.externalPrefs, this.localPrefs);
                     this.localPrefs = this.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                  } else if(externalStamp == 0L && localStamp > 0L) {
                     this.copyToExternal(this.localPrefs, this.externalPrefs);
                     this.externalPrefs = this.externalFolder.a(name, 0);
                  } else if(localStamp == externalStamp) {
                     this.copyToExternal(this.localPrefs, this.externalPrefs);
                     this.externalPrefs = this.externalFolder.a(name, 0);
                  }
               } else if(localTime > externalTime) {
                  this.copyToExternal(this.localPrefs, this.externalPrefs);
                  this.externalPrefs = this.externalFolder.a(name, 0);
               } else if(localTime < externalTime) {
                  this.copyToLocal(this.externalPrefs, this.localPrefs);
                  this.localPrefs = this.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
               } else if(localTime == externalTime) {
                  this.copyToExternal(this.localPrefs, this.externalPrefs);
                  this.externalPrefs = this.externalFolder.a(name, 0);
               }
            } catch (Exception ex) {
            }
         }
      }

      // Writes "t2" = now to both copies. Outside merge mode this happens whenever their "t"
      // values differ or are both 0. In merge mode it happens only when neither copy has "t2" yet,
      // so a first run stamps both alike and the next run sees equal stamps.
      if(localStamp != externalStamp || localStamp == 0L && externalStamp == 0L) {
         long currentTime = System.currentTimeMillis();
         if(!this.mergeMode || this.mergeMode && localStamp == 0L && externalStamp == 0L) {
            if(this.localPrefs != null) {
               SharedPreferences.Editor editor = this.localPrefs.edit();
               editor.putLong("t2", currentTime);
               editor.commit();
            }

            try {
               if(this.externalPrefs != null) {
                  b.a_2 externalEditor = this.externalPrefs.a();
                  externalEditor.a("t2", currentTime);
                  externalEditor.commit();
               }
            } catch (Exception ex) {
            }
         }
      }

   }

   /**
    * Returns null when no directory could be built. Otherwise it also stores the folder in
    * externalFolder for commit to reuse.
    */
   private d openExternalFolder(String dir) {
      d out = null;
      File dirFile = this.makeExternalDir(dir);
      if(dirFile != null) {
         this.externalFolder = new d(dirFile.getAbsolutePath());
         out = this.externalFolder;
      }

      return out;
   }

   /**
    * The path is the external storage root plus dir. The File is returned whether or not mkdirs
    * succeeds, and null comes back only when the root is null.
    */
   private File makeExternalDir(String dir) {
      File dirFile = null;
      File external = Environment.getExternalStorageDirectory();
      if(external != null) {
         dirFile = new File(String.format("%s%s%s", new Object[]{external.getAbsolutePath(), File.separator, dir}));
         if(!dirFile.exists()) {
            dirFile.mkdirs();
         }
      }

      return dirFile;
   }

   // replaces the external copy with the local entries
   private void copyToExternal(SharedPreferences local, b external) {
      // Only String, Integer, Long, Float and Boolean values are copied; others, such as string
      // sets, are left out.
      if(local != null && external != null) {
         b.a_2 ee = external.a();
         if(ee != null) {
            ee.b();
            for(Map.Entry entry : local.getAll().entrySet()) {
               String key = (String)entry.getKey();
               Object val = entry.getValue();
               if(val instanceof String) {
                  ee.a(key, (String)val);
               } else if(val instanceof Integer) {
                  ee.a(key, ((Integer)val).intValue());
               } else if(val instanceof Long) {
                  ee.a(key, ((Long)val).longValue());
               } else if(val instanceof Float) {
                  ee.a(key, ((Float)val).floatValue());
               } else if(val instanceof Boolean) {
                  ee.a(key, ((Boolean)val).booleanValue());
               }
            }

            ee.commit();
         }
      }

   }

   // replaces the local copy with the external entries
   private void copyToLocal(b external, SharedPreferences local) {
      if(external != null && local != null) {
         SharedPreferences.Editor editor = local.edit();
         if(editor != null) {
            // Clearing first removes local keys that the external copy lacks. Only the same five
            // scalar types are copied.
            editor.clear();
            for(Map.Entry entry : external.getAll().entrySet()) {
               String key = (String)entry.getKey();
               Object val = entry.getValue();
               if(val instanceof String) {
                  editor.putString(key, (String)val);
               } else if(val instanceof Integer) {
                  editor.putInt(key, ((Integer)val).intValue());
               } else if(val instanceof Long) {
                  editor.putLong(key, ((Long)val).longValue());
               } else if(val instanceof Float) {
                  editor.putFloat(key, ((Float)val).floatValue());
               } else if(val instanceof Boolean) {
                  editor.putBoolean(key, ((Boolean)val).booleanValue());
               }
            }

            editor.commit();
         }
      }

   }

   /**
    * When a_6() on the external copy returns false, pending edits are committed, which also
    * refreshes the external copy. Returns false when there is no external copy.
    */
   private boolean checkExternalFile() {
      boolean out = false;
      if(this.externalPrefs != null) {
         out = this.externalPrefs.a_6();
         if(!out) {
            this.commit();
         }
      }

      return out;
   }

   /**
    * The external editor opens only if storage was writable at construction. Each call then runs
    * checkExternalFile, which may commit.
    */
   private void openEditors() {
      if(this.localEditor == null && this.localPrefs != null) {
         this.localEditor = this.localPrefs.edit();
      }

      if(this.externalWritable && this.externalEditor == null && this.externalPrefs != null) {
         this.externalEditor = this.externalPrefs.a();
      }

      this.checkExternalFile();
   }

   public void putString(String key, String value) {
      // Empty keys and "t", the timestamp key, are ignored. The value is staged in both editors
      // and written only by commit.
      if(!f.isEmpty(key) && !key.equals("t")) {
         this.openEditors();
         if(this.localEditor != null) {
            this.localEditor.putString(key, value);
         }

         if(this.externalEditor != null) {
            this.externalEditor.a(key, value);
         }

      }
   }

   public void remove(String key) {
      if(!f.isEmpty(key) && !key.equals("t")) {
         this.openEditors();
         if(this.localEditor != null) {
            this.localEditor.remove(key);
         }

         if(this.externalEditor != null) {
            this.externalEditor.a(key);
         }

      }
   }

   /**
    * Returns false if the local or external editor commit fails. With no local editor, "t" is not
    * stamped and nothing local is written.
    */
   public boolean commit() {
      boolean out = true;
      long currentTime = System.currentTimeMillis();
      if(this.localEditor != null) {
         // Outside merge mode each commit stamps "t" with the current time in both copies, and the
         // constructor compares those stamps later.
         if(!this.mergeMode && this.localPrefs != null) {
            this.localEditor.putLong("t", currentTime);
         }

         if(!this.mergeMode && this.externalEditor != null) {
            this.externalEditor.a("t", currentTime);
         }

         if(!this.localEditor.commit()) {
            out = false;
         }
      }

      // Reloaded so later reads see the committed values.
      if(this.localPrefs != null && this.mContext != null) {
         this.localPrefs = this.mContext.getSharedPreferences(this.fileName, Context.MODE_PRIVATE);
      }

      String state = null;

      try {
         state = Environment.getExternalStorageState();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      if(!f.isEmpty(state)) {
         if(state.equals(Environment.MEDIA_MOUNTED)) {
            // When there is still no external copy, for example because storage was unmounted at
            // construction, it is opened now. It is seeded from local outside merge mode; in merge
            // mode it overwrites local instead. A fresh editor is created for later edits.
            if(this.externalPrefs == null) {
               d root = this.openExternalFolder(this.dirName);
               if(root != null) {
                  this.externalPrefs = root.a(this.fileName, 0);
                  if(!this.mergeMode) {
                     this.copyToExternal(this.localPrefs, this.externalPrefs);
                  } else {
                     this.copyToLocal(this.externalPrefs, this.localPrefs);
                  }

                  this.externalEditor = this.externalPrefs.a();
               }
            } else if(this.externalEditor != null && !this.externalEditor.commit()) {
               out = false;
            }
         }

         // && binds before ||, so a mounted state always reopens the copy, and a read-only state
         // does so only when an external copy exists.
         if(state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && this.externalPrefs != null) {
            try {
               if(this.externalFolder != null) {
                  this.externalPrefs = this.externalFolder.a(this.fileName, 0);
               }
            } catch (Exception ex) {
            }
         }
      }

      return out;
   }

   /**
    * Runs checkExternalFile first. A non-empty local value wins; otherwise the external copy's
    * value is used, and with no external copy the result is an empty string.
    */
   public String getString(String key) {
      this.checkExternalFile();
      String out = "";
      if(this.localPrefs != null) {
         out = this.localPrefs.getString(key, "");
         if(!f.isEmpty(out)) {
            return out;
         }
      }

      if(this.externalPrefs != null) {
         out = this.externalPrefs.getString(key, "");
      } else {
         out = "";
      }

      return out;
   }
}
