// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): the app only declares a field of
// this type (utils/HBApplication), so the type is all that is needed.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
