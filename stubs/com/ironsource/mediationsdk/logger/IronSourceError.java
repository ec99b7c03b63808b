// Stand-in for IronSource's error type.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
