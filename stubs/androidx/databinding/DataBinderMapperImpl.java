package androidx.databinding;

/**
 * Stands in for the class the data-binding compiler generates (no such compiler here): it merges
 * the per-module mappers, here the common library's (package com.fenvolia.common), loaded when present.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.fenvolia.common");
    }
}
