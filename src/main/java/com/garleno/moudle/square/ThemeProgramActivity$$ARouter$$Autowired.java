/*
 * Fills a ThemeProgramActivity's title, enven_type, city, lat and lan fields from the string
 * extras of the Intent that started it, each read under the key matching the field name, so an
 * absent extra leaves that field null.
 */
package com.garleno.moudle.square;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ThemeProgramActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ThemeProgramActivity, or this cast throws.
    ThemeProgramActivity substitute = (ThemeProgramActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.enven_type = substitute.getIntent().getStringExtra("enven_type");
    substitute.city = substitute.getIntent().getStringExtra("city");
    substitute.lat = substitute.getIntent().getStringExtra("lat");
    substitute.lan = substitute.getIntent().getStringExtra("lan");
  }
}
