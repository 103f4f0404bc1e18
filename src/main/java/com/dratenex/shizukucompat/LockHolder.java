package com.dratenex.shizukucompat;

public final class LockHolder {
}
