package com.velvario.westar.im.core.service.model;

/**
 * The gender on an IM user card.
 */
public enum Gender {
    Female,
    Male,
    Unknown
}
