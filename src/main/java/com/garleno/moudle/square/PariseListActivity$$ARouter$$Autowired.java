/*
 * Fills the activity's id field from the "id" string extra of its launching intent; the target
 * passed to inject must be a PariseListActivity, or the cast throws.
 */
package com.garleno.moudle.square;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PariseListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PariseListActivity substitute = (PariseListActivity)target;
    // When the intent carries no "id" extra, getStringExtra returns null and id stays null.
    substitute.id = substitute.getIntent().getStringExtra("id");
  }
}
