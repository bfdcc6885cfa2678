package com.zenvalor.common.net.repository;

import com.zenvalor.common.net.model.PaymentInfo;
import com.zenvalor.common.net.response.BalanceResponse;
import com.zenvalor.common.net.response.CurrencyRateResponse;
import com.zenvalor.common.net.response.GameItemResponse;
import com.zenvalor.common.net.response.LanguagesResponse;
import com.zenvalor.common.net.response.PaymentDetailResponse;
import com.zenvalor.common.net.response.PaymentInfoResponse;

import rx.Observable;

/**
 * This interface contains all the operations that involve interaction with
 * APIs regarding payment operations.
 */
public interface PaymentRepository {

    /**
     * Retrieves the rate from CNY to USD and the version of the rate.
     *
     * @return An Observable of CurrencyRateResponse.
     */
    Observable<CurrencyRateResponse> getCurrencyRate();

    /**
     * Retrieves information regarding products queried by item_id.
     *
     * @param item_id An int.
     * @return An Observable of GameItemResponse.
     */
    Observable<GameItemResponse> getGameItem(int item_id);

    /**
     * Gets all items available in store.
     *
     * @return An Observable of GameItemResponse.
     */
    Observable<GameItemResponse> getAllGameItems();

    /**
     * Creates a payment for the given product.
     *
     * @param product_id An int.
     * @param language   A String.
     * @return An Observable of PaymentInfoResponse.
     */
    Observable<PaymentInfoResponse> createPayment(
            int product_id,
            String language);

    /**
     * The method to query the status of a specific payment.
     *
     * @param payment_id A String.
     * @return An Observable of PaymentDetailResponse.
     */
    Observable<PaymentDetailResponse> getPaymentStatus(String payment_id);

    /**
     * Obtains the balance for the current account.
     *
     * @return An Observable of BalanceResponse.
     */
    Observable<BalanceResponse> getAccountBalance();

    /**
     * Returns a list of available languages for the payment.
     *
     * @return An Observable of LanguagesResponse.
     */
    Observable<LanguagesResponse> getPaymentLanguages();

    /**
     * Retrieves the payment information.
     *
     * @param paymentId An int.
     * @return An Observable of PaymentInfo.
     */
    Observable<PaymentInfo> getPaymentInformation(int paymentId);

}
