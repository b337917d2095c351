orava:heslo
