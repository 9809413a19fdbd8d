package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Map;

public class c {
   // name of the preferences file
   private String a = "";
   // directory below external storage holding the copy
   private String b = "";
   private boolean c = false;
   // external storage readable
   private boolean d = false;
   // external storage writable
   private boolean e = false;
   // local preferences and their pending editor
   private SharedPreferences a_6 = null;
   // preferences kept on external storage and their pending editor
   private b a_7 = null;
   private SharedPreferences.Editor a_8 = null;
   private b.a_2 a_9 = null;
   private Context mContext = null;
   private d a_10 = null;
   // when set, the two copies are synchronized by "t2" instead of "t"
   private boolean f_2 = false;

   public c(Context context, String dir, String name, boolean primarilyLocal, boolean mergeMode) {
      this.c = primarilyLocal;
      this.f_2 = mergeMode;
      this.a = name;
      this.b = dir;
      this.mContext = context;
      long localTime = 0L;
      if(context != null) {
         this.a_6 = context.getSharedPreferences(name, 0);
         localTime = this.a_6.getLong("t", 0L);
      }

      String state = null;

      try {
         state = Environment.getExternalStorageState();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      if(f.isEmpty(state)) {
         this.e = false;
         this.d = false;
      } else if(state.equals("mounted")) {
         this.e = true;
         this.d = true;
      } else if(state.equals("mounted_ro")) {
         this.d = true;
         this.e = false;
      } else {
         this.e = false;
         this.d = false;
      }

      // stamps of both copies, compared below to decide whether "t2" is written
      long localStamp = localTime;
      long externalStamp = 0L;
      if((this.d || this.e) && context != null && !f.isEmpty(dir)) {
         this.a_10 = this.a(dir);
         if(this.a_10 != null) {
            try {
               this.a_7 = this.a_10.a(name, 0);
               long externalTime = this.a_7.getLong("t", 0L);
               externalStamp = externalTime;
               if(mergeMode) {
                  localStamp = this.a_6.getLong("t2", 0L);
                  externalStamp = this.a_7.getLong("t2", 0L);
                  if(localStamp < externalStamp && localStamp > 0L) {
                     this.a(this.a_6, this.a_7);
                     this.a_7 = this.a_10.a(name, 0);
                  } else if(localStamp > externalStamp && externalStamp > 0L) {
                     this.a(this.a_7, this.a_6);
                     this.a_6 = this.mContext.getSharedPreferences(name, 0);
                  } else if(localStamp == 0L && externalStamp > 0L) {
                     this.a(this.a_7, this.a_6);
                     this.a_6 = this.mContext.getSharedPreferences(name, 0);
                  } else if(externalStamp == 0L && localStamp > 0L) {
                     this.a(this.a_6, this.a_7);
                     this.a_7 = this.a_10.a(name, 0);
                  } else if(localStamp == externalStamp) {
                     this.a(this.a_6, this.a_7);
                     this.a_7 = this.a_10.a(name, 0);
                  }
               } else if(localTime > externalTime) {
                  this.a(this.a_6, this.a_7);
                  this.a_7 = this.a_10.a(name, 0);
               } else if(localTime < externalTime) {
                  this.a(this.a_7, this.a_6);
                  this.a_6 = this.mContext.getSharedPreferences(name, 0);
               } else if(localTime == externalTime) {
                  this.a(this.a_6, this.a_7);
                  this.a_7 = this.a_10.a(name, 0);
               }
            } catch (Exception ex) {
            }
         }
      }

      if(localStamp != externalStamp || localStamp == 0L && externalStamp == 0L) {
         long currentTime = System.currentTimeMillis();
         if(!this.f_2 || this.f_2 && localStamp == 0L && externalStamp == 0L) {
            if(this.a_6 != null) {
               SharedPreferences.Editor editor = this.a_6.edit();
               editor.putLong("t2", currentTime);
               editor.commit();
            }

            try {
               if(this.a_7 != null) {
                  b.a_2 externalEditor = this.a_7.a();
                  externalEditor.a("t2", currentTime);
                  externalEditor.commit();
               }
            } catch (Exception ex) {
            }
         }
      }

   }

   private d a(String dir) {
      d out = null;
      File dirFile = this.a_6(dir);
      if(dirFile != null) {
         this.a_10 = new d(dirFile.getAbsolutePath());
         out = this.a_10;
      }

      return out;
   }

   private File a_6(String dir) {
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
   private void a(SharedPreferences local, b external) {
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
   private void a(b external, SharedPreferences local) {
      if(external != null && local != null) {
         SharedPreferences.Editor editor = local.edit();
         if(editor != null) {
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

   private boolean b() {
      boolean out = false;
      if(this.a_7 != null) {
         out = this.a_7.a_6();
         if(!out) {
            this.commit();
         }
      }

      return out;
   }

   private void b_4() {
      if(this.a_8 == null && this.a_6 != null) {
         this.a_8 = this.a_6.edit();
      }

      if(this.e && this.a_9 == null && this.a_7 != null) {
         this.a_9 = this.a_7.a();
      }

      this.b();
   }

   public void putString(String key, String value) {
      if(!f.isEmpty(key) && !key.equals("t")) {
         this.b_4();
         if(this.a_8 != null) {
            this.a_8.putString(key, value);
         }

         if(this.a_9 != null) {
            this.a_9.a(key, value);
         }

      }
   }

   public void remove(String key) {
      if(!f.isEmpty(key) && !key.equals("t")) {
         this.b_4();
         if(this.a_8 != null) {
            this.a_8.remove(key);
         }

         if(this.a_9 != null) {
            this.a_9.a(key);
         }

      }
   }

   public boolean commit() {
      boolean out = true;
      long currentTime = System.currentTimeMillis();
      if(this.a_8 != null) {
         if(!this.f_2 && this.a_6 != null) {
            this.a_8.putLong("t", currentTime);
         }

         if(!this.f_2 && this.a_9 != null) {
            this.a_9.a("t", currentTime);
         }

         if(!this.a_8.commit()) {
            out = false;
         }
      }

      if(this.a_6 != null && this.mContext != null) {
         this.a_6 = this.mContext.getSharedPreferences(this.a, 0);
      }

      String state = null;

      try {
         state = Environment.getExternalStorageState();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      if(!f.isEmpty(state)) {
         if(state.equals("mounted")) {
            if(this.a_7 == null) {
               d root = this.a(this.b);
               if(root != null) {
                  this.a_7 = root.a(this.a, 0);
                  if(!this.f_2) {
                     this.a(this.a_6, this.a_7);
                  } else {
                     this.a(this.a_7, this.a_6);
                  }

                  this.a_9 = this.a_7.a();
               }
            } else if(this.a_9 != null && !this.a_9.commit()) {
               out = false;
            }
         }

         if(state.equals("mounted") || state.equals("mounted_ro") && this.a_7 != null) {
            try {
               if(this.a_10 != null) {
                  this.a_7 = this.a_10.a(this.a, 0);
               }
            } catch (Exception ex) {
            }
         }
      }

      return out;
   }

   public String getString(String key) {
      this.b();
      String out = "";
      if(this.a_6 != null) {
         out = this.a_6.getString(key, "");
         if(!f.isEmpty(out)) {
            return out;
         }
      }

      if(this.a_7 != null) {
         out = this.a_7.getString(key, "");
      } else {
         out = "";
      }

      return out;
   }
}
