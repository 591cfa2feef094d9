-- Controllers remember the account user and the pairing
ALTER TABLE controllers ADD COLUMN controller_account_user_id TEXT;
ALTER TABLE controllers ADD COLUMN controller_pairing_id TEXT;
