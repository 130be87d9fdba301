// Replaces DataFixerUpper's JsonOps for this build (DataFixerUpper is not served here): names Gson
// JSON as the format a codec parses. Not the real library.
package com.mojang.serialization;

public enum JsonOps {
    INSTANCE
}
