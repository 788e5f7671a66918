/*
 * Stand-in for the payment SDK's billing details, which can't be had: Card only holds it.
 */
package com.garvatro.models;

public class CustDetails {
}
