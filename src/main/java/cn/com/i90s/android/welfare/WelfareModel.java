/*
 * Empty model subclass whose onCreate only defers to VLModel.
 */
package cn.com.i90s.android.welfare;

import com.brarario.android.vl.VLModel;

public class WelfareModel extends VLModel {

   @Override
   protected void onCreate() {
      super.onCreate();
   }


}
