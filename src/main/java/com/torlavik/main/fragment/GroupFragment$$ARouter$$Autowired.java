/*
 * Copies the integer arguments "id" and "type" from a GroupFragment's arguments Bundle into its
 * mId and mType fields when ARouter injects the fragment.
 */
package com.torlavik.main.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GroupFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a GroupFragment, or the cast throws ClassCastException.
    GroupFragment substitute = (GroupFragment)target;
    // Arguments must be set before injection; a missing key reads as 0.
    substitute.mId = substitute.getArguments().getInt("id");
    substitute.mType = substitute.getArguments().getInt("type");
  }
}
