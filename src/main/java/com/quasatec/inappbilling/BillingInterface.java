package com.quasatec.inappbilling;

/**
 * UI callback メソッドを定義するためのインターフェースです。
 *
 */
public interface BillingInterface {
    /**
     * ユーザーがアイテムの購入し終わったときに呼び出されるメソッド
     *
     * @param orderInformationModel
     * 	OrderInformation モデルに、特定のアイテムの全ての情報被ります。
     * @param purchaseInformationModel
     * 	すべての購入データを含む PurchaseInformation モデル
     */
    public void onSuccessfulPurchase(
            OrderInformationModel orderInformationModel,
            PurchaseInformationModel purchaseInformationModel);

    /**
     * ユーザーが購入をキャンセルしたときに呼び出されるメソッド
     *
     * @param purchaseInformationModel
     * 	すべての購入データを含む PurchaseInformation モデル
     */
    public void onUnsuccessfulPurchase(
            PurchaseInformationModel purchaseInformationModel);

    /**
     * ユーザーが購入している場合プロダクトの情報を持って呼び出されるメソッド
     *
     * @param orderInformationModel
     * 	OrderInformation モデルに、特定のアイテムの全ての情報被ります。
     * @param purchaseInformationModel
     * 	すべての購入データを含む PurchaseInformation モデル
     */
    public void onReceivedProductStatusPurchased(
            OrderInformationModel orderInformationModel,
            PurchaseInformationModel purchaseInformationModel);

    /**
     * ユーザーが購入していない場合プロダクトの情報を持って呼び出されるメソッド
     *
     * @param purchaseState Whether the item was purchased or refunded; null if neither.
     * @param purchaseInformationModel
     * 	すべての購入データを含む PurchaseInformation モデル
     */
    public void onReceivedProductStatusNotPurchased(
            InAppBillingManager.PurchaseState purchaseState, PurchaseInformationModel purchaseInformationModel);

    /**
     * ユーザー固有のランダムな値を返すメソッド
     * {@link BillingInterface#requiresCustomNonce()} と共に使われます。
     *
     * @param nonceSetter
     * 	ユーザー固有のランダムな値を格納するメソッド
     */
    public void onCustomNonceRequested(NonceSetter nonceSetter);

    /**
     * エラーによって呼び出されるメソッド
     *
     * @param message
     * 	エラーの説明文字、諸説
     */
    public void onError(String message);

    /**
     * これが"true"在れば、SDK は BillingHelper を初期化する為に
     * {@link BillingInterface#onCustomNonceRequested(NonceSetter)} メソッドが必要です。
     * 値が設定されていないと BillingInterface はNONCE が null だと判断します
     *
     * <p>
     * これが"true"だと モバイルプラットホームでの使用に制限があります。
     * NONCEをサーバーに保存できる場所が無いときに限ります。
     *
     * @return 新しい NONCE を生成するサーバーに"true"を返します。その他は"false"を返します。
     *
     */
    public boolean requiresCustomNonce();
}
