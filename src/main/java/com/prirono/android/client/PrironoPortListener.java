package com.prirono.android.client;

public interface PrironoPortListener {
}
