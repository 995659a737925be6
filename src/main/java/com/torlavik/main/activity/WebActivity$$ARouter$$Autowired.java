/*
 * Fills WebActivity's mUrl and mTitleString from the launching intent's "url" and "title" string
 * extras when ARouter injection runs on that activity.
 */
package com.torlavik.main.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

@SuppressWarnings("ALL")
public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    // An extra that was not passed leaves the field null.
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
    substitute.mTitleString = substitute.getIntent().getStringExtra("title");
  }
}
