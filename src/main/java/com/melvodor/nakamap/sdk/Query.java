package com.melvodor.nakamap.sdk;

/**
 * T を U で問い合わせるクエリ
 */
public interface Query<T, U> {
}
