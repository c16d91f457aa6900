package com.vellalor.app.base;

import com.basic.library.basic.BasicActivity;

/**
 * @Description: 一般AC的基类
 */
public class BaseActivity extends BasicActivity {

}
