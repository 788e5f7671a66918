/*
 * Value object describing a card provider by its id, its name and whether it requires a CVV.
 */
package com.garvatro.models;

public class CardProvider {

  private String id;
  private String name;
  private boolean cvvRequired;

  public CardProvider(String id, String name, boolean cvvRequired){
    this.id = id;
    this.name = name;
    this.cvvRequired = cvvRequired;
  }

  public String toString(){
    return id + " - " + name + " - " + cvvRequired;
  }

  /**
   * Two providers are equal when all three fields match, and a null id or name matches only null.
   * The getClass test keeps subclass instances unequal to this class.
   */
  public boolean equals(Object obj) {
    boolean result = false;

    if (this == obj) {
      result = true;
    }else if (obj == null || getClass() != obj.getClass()) {
      result = false;
    }else{
      CardProvider provider = (CardProvider) obj;
      result = cvvRequired == provider.cvvRequired &&
              (id != null ? id.equals(provider.id) : provider.id == null) &&
              (name != null ? name.equals(provider.name) : provider.name == null);
    }
    return result;
  }

  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal providers share a hash.
    return java.util.Objects.hash(id, name, cvvRequired);
  }
}
