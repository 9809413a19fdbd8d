package com.ta.utdid2.b.a;

import java.io.File;

// a folder holding preference files, one file per name
public class d {
   private File folder = null;

   public d(String dir) {
      this.folder = new File(dir);
   }

   public b a(String name, int mode) {
      return new b(new File(this.folder, name));
   }
}
