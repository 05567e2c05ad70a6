package com.heytap.accessory.plugin.discovery;

parcelable RequestInfo;
