package com.u17173.game.operation.data.model;

public class StaticConfig {

    // IP
    public String ip;
}
