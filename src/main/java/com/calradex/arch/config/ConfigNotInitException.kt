package com.calradex.arch.config

/**
 * 配置项未经初始化异常
 */
class ConfigNotInitException(message: String) : RuntimeException(message)
