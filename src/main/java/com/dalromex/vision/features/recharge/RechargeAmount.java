/*
 * One purchasable recharge entry, holding an amount and/or description and the store product id
 * derived from them.
 */
package com.dalromex.vision.features.recharge;

import com.dalromex.vision.VippieApplication;

public final class RechargeAmount {
		

	   private Double amount;
	   private String description;
	   private String productId;
	   
		public RechargeAmount(final Double amount, final String description) {
			if (amount != null) {
				this.amount = amount;
				this.description = description;
				// Uses the integer part of the amount. For example, with package p, an amount of
				// 10.0 gives "p.recharge.10" and 9.99 gives "p.recharge.9".
				this.productId = String.format("%s.recharge.%d", VippieApplication.getAppPackageName(), amount.intValue());
			} else {
				this.description = description;
				// Entries without an amount use their description as the product id.
				this.productId = description;
			}
		}
		
		/**
		 * Gets product identifier.
		 */
		public final String getProductId() {
			return productId;
		}
		
		/**
		 * Returns string representation.
		 */
		@Override
		public final String toString() {
			return String.format("Amounts: %f|Description: %s", amount, description);
		}
		
		/**
		 * Gets amount.
		 */
		public final Double getAmount() {
			return amount;
		}
		
		/**
		 * Gets description.
		 */
		public final String getDescription() {
			return description;
		}
	}
