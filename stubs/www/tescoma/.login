tescoma:heslo
