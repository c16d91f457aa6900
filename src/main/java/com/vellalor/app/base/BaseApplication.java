package com.vellalor.app.base;

import com.basic.library.basic.BasicApplication;

/**
 * @Description: APP使用的application
 */
public class BaseApplication extends BasicApplication {

}
