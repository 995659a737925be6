/*
 * Copies the launching Intent's "type" int extra into the target activity's type field, leaving
 * the field's current value in place when the extra is missing.
 */
package com.torlavik.main.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

@SuppressWarnings("ALL")
public class ZhengTuanActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ZhengTuanActivity, or this cast throws ClassCastException.
    ZhengTuanActivity substitute = (ZhengTuanActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
