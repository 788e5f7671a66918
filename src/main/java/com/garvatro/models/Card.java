/*
 * Holds one payment card's details and makes the number, expiry date and CVV pass CardValidator
 * checks whenever they are set. The constructor and the checked setters throw a CardException
 * whose type names the failing field, so a Card is built only after all three checks pass. The CVV
 * rule depends on the card type derived from the number, so the CVV is always checked after the
 * number is accepted.
 */
package com.garvatro.models;

import com.garvatro.CardValidator;
import com.garvatro.exceptions.CardException;

public class Card {


  private String number;
  private String name;
  private String expiryMonth;
  private String expiryYear;
  private String cvv;
  private CustDetails billingDetails;


  public Card(String cardNumber, String name, String expMonth, String expYear, String cvv) throws CardException {
    this(cardNumber, name, expMonth, expYear, cvv, null);
  }

  public Card(String cardNumber, String name, String expMonth, String expYear, String cvv, CustDetails billingDetails) throws CardException {

    // The checks run in a fixed order: number first, then expiry. The first failure decides which
    // exception type is thrown.
    if(!CardValidator.validateCardNumber(cardNumber)){
      throw new CardException(CardException.CardExceptionType.INVALID_NUMBER);
    }else if(!CardValidator.validateExpiryDate(expMonth, expYear)){
      throw new CardException(CardException.CardExceptionType.INVALID_EXPIRY_DATE);
    }

    CardValidator.Cards card = CardValidator.getCardType(cardNumber);
    if(!CardValidator.validateCVV(cvv, card)) throw new CardException(CardException.CardExceptionType.INVALID_CVV);

    // The sanitized form of the number is stored, and setCvv later derives the card type from this
    // stored value.
    this.number = CardValidator.sanitizeEntry(cardNumber, true);
    this.name = name;
    this.expiryMonth = expMonth;
    this.expiryYear = expYear;
    this.cvv = cvv;
    this.billingDetails = billingDetails;
  }

  public String getNumber() {
    return number;
  }

  public String getName() {
    return name;
  }

  public void setNumber(String number) throws CardException {
    if(!CardValidator.validateCardNumber(number)) throw new CardException(CardException.CardExceptionType.INVALID_NUMBER);

    this.number = CardValidator.sanitizeEntry(number, true);
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setExpiryDate(String expiryMonth, String expiryYear) throws CardException {
    if(!CardValidator.validateExpiryDate(expiryMonth, expiryYear)) throw new CardException(CardException.CardExceptionType.INVALID_EXPIRY_DATE);

    this.expiryMonth = expiryMonth;
    this.expiryYear = expiryYear;
  }

  public void setCvv(String cvv) throws CardException {
    // Guards getCardType against a missing number. A new CVV is validated against the type of
    // whichever number is currently stored.
    if(this.number == null) throw new CardException(CardException.CardExceptionType.INVALID_NUMBER);

    CardValidator.Cards card = CardValidator.getCardType(this.number);

    if(!CardValidator.validateCVV(cvv, card)) throw new CardException(CardException.CardExceptionType.INVALID_CVV);

    this.cvv = cvv;
  }

  public void setBillingDetails(CustDetails billingDetails) {
    this.billingDetails = billingDetails;
  }


}
