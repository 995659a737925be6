/*
 * Copies intent extras onto PlayerActivity's public fields when ARouter injection runs. It reads
 * parentId as an int, keeping the field's current value when the extra is absent, and reads remark
 * and content as strings.
 */
package com.torlavik.live.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlayerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PlayerActivity substitute = (PlayerActivity)target;
    substitute.mParentId = substitute.getIntent().getIntExtra("parentId", substitute.mParentId);
    // getStringExtra yields null for a missing key, so these fields may be null.
    substitute.mRemark = substitute.getIntent().getStringExtra("remark");
    substitute.mContent = substitute.getIntent().getStringExtra("content");
  }
}
