package com.quickblox.core;

/**
 * Stand-in for QuickBlox's com.quickblox.core.ServiceZone (SDK 3.x): which QuickBlox zone the
 * endpoints belong to.
 */
public enum ServiceZone {
    PRODUCTION
}
