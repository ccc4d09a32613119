// Stand-in for NiftyNotification's Effects (library not served here): how a notification enters.
package com.gitonway.lee.niftynotification.lib;

public enum Effects {
    flip
}
