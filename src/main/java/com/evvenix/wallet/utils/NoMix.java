package com.evvenix.wallet.utils;

/** Marks the classes fastjson fills by name, which obfuscation must leave as they are. */
public interface NoMix {
}
