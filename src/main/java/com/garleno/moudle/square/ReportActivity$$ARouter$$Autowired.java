/*
 * Fills ReportActivity's reportedUserId and eventId from string extras of its launching intent
 * when ARouter injects it. A missing extra leaves that field null. A target that is not a
 * ReportActivity makes the cast throw.
 */
package com.garleno.moudle.square;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReportActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReportActivity substitute = (ReportActivity)target;
    substitute.reportedUserId = substitute.getIntent().getStringExtra("reportedUserId");
    substitute.eventId = substitute.getIntent().getStringExtra("eventId");
  }
}
