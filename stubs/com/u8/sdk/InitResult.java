// Stand-in for the U8 SDK's init result: nothing reads it.
package com.u8.sdk;

public class InitResult {
}
