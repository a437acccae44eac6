/*
 * Fills the album activity's "username" and "userid" fields from the intent string extras of the
 * same names when ARouter injects it. A missing extra leaves the field null.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TherAlbumPhotoListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast means inject only works for this activity; any other target throws
    // ClassCastException.
    TherAlbumPhotoListActivity substitute = (TherAlbumPhotoListActivity)target;
    substitute.username = substitute.getIntent().getStringExtra("username");
    substitute.userid = substitute.getIntent().getStringExtra("userid");
  }
}
