package com.garridex.sam.property;

/**
 * @ClassName Globals.java
 * @Description  - 라이브러리 내 선언할 글로벌 변수
 */
public class Globals {

    public static final String HOST = "push-server.example";
    /**
     * SAM_UUID repeats the LIB_VERSION digits; change both together.
     */
    public static final String LIB_VERSION = "0161";
    public static final String SAM_UUID = "SAM_UUID_0161_";
}
