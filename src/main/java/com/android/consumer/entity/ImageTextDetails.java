/*
 * Holds one string property, cpf, with a plain getter and setter.
 */
package com.android.consumer.entity;

public class ImageTextDetails {

    private String cpf;

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
}
