package com.vellalor.app.base;

import com.basic.library.basic.BasicFragment;

/**
 * @Description: 应用普通Fragment基类
 */
public class BaseFragment extends BasicFragment {
}
