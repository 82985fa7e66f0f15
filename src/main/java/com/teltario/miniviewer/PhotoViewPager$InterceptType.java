package com.teltario.miniviewer;

/**
 * LEFT holds back moves with rising x, RIGHT holds back falling x, BOTH holds back all moves, and
 * NONE pages normally.
 */
public enum PhotoViewPager$InterceptType {

        NONE, LEFT, RIGHT, BOTH;
}
