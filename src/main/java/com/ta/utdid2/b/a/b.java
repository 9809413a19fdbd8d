/*
 * Keeps a string-keyed map of values, loaded by Java deserialization from one file when the object
 * is built. Reads go to the in-memory map. Changes are staged in an editor from a() and reach the
 * map and the file only on commit, which applies a clear first, then puts and removals, then
 * writes the whole map back.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

// preferences kept as a file on external storage, read once and rewritten whole on each commit
public class b {
   private File file = null;
   private HashMap<String, Object> entries = new HashMap<String, Object>();

   b(File file) {
      this.file = file;
      if(file.exists()) {
         try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
               // If the file cannot be read or holds another type, the exception is caught and
               // entries stays the empty map from its initializer.
               this.entries = (HashMap<String, Object>)in.readObject();
            } finally {
               in.close();
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   public long getLong(String key, long defValue) {
      Object val = this.entries.get(key);
      // Only a Long matches: a value stored through the int overload is an Integer, so getLong
      // returns defValue for it.
      return val instanceof Long ? ((Long)val).longValue() : defValue;
   }

   public String getString(String key, String defValue) {
      Object val = this.entries.get(key);
      return val instanceof String ? (String)val : defValue;
   }

   public Map<String, ?> getAll() {
      // A copy, so changes to the returned map leave the stored entries as they are.
      return new HashMap<String, Object>(this.entries);
   }

   // whether the file is still there
   public boolean a_6() {
      return this.file.exists();
   }

   public a_2 a() {
      return new a_2();
   }

   public class a_2 {
      // pending changes; the editor itself marks a removal
      private HashMap<String, Object> changes = new HashMap<String, Object>();
      private boolean clearAll = false;

      public void a(String key, String value) {
         this.changes.put(key, value);
      }

      public void a(String key, int value) {
         this.changes.put(key, value);
      }

      public void a(String key, long value) {
         this.changes.put(key, value);
      }

      public void a(String key, float value) {
         this.changes.put(key, value);
      }

      public void a(String key, boolean value) {
         this.changes.put(key, value);
      }

      public void a(String key) {
         // The editor itself marks a removal, since none of the put overloads can store this
         // object.
         this.changes.put(key, this);
      }

      public void b() {
         this.clearAll = true;
      }

      // applies the pending changes and writes the whole file
      public boolean commit() {
         HashMap<String, Object> entries = b.this.entries;
         if(this.clearAll) {
            // The clear runs before the staged changes, so keys put through the same editor
            // survive it: b() then a("k", "v") and commit leaves only k.
            entries.clear();
            this.clearAll = false;
         }

         for(Map.Entry<String, Object> entry : this.changes.entrySet()) {
            if(entry.getValue() == this || entry.getValue() == null) {
               entries.remove(entry.getKey());
            } else {
               entries.put(entry.getKey(), entry.getValue());
            }
         }

         // The changes are already in the map and are dropped from the editor before the write, so
         // a failed write still leaves memory updated and returns false.
         this.changes.clear();
         try {
            File parent = b.this.file.getParentFile();
            // Creates missing parent folders so the first write to a new path can open the file.
            if(parent != null && !parent.exists()) {
               parent.mkdirs();
            }

            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(b.this.file));
            try {
               out.writeObject(entries);
            } finally {
               out.close();
            }
            return true;
         } catch (Exception ex) {
            ex.printStackTrace();
            return false;
         }
      }
   }
}
