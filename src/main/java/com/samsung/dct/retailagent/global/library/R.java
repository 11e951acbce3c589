package com.samsung.dct.retailagent.global.library;

public final class R {
}
